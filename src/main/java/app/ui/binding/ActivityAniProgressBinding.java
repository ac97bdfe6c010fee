/*
 * Binds the progress screen's layout to typed fields for its progress bar and loading text.
 * inflate creates the layout, attaches it only when asked, and passes the top view to bind. bind
 * finds both children by id and throws, naming the first one that is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dev.common.views.HorizontalProgressView;
import com.draremex.coummi.stable.R;

/**
 * View-Binding-Klasse für {@code activity_ani_progress.xml}.
 */
public final class ActivityAniProgressBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout root;

    /**
     * Looked up by the slider id in bind.
     */
    @NonNull
    public final HorizontalProgressView progressBar;

    /**
     * Looked up by the tv_content id in bind.
     */
    @NonNull
    public final TextView tvLoading;

    public ActivityAniProgressBinding(@NonNull ConstraintLayout root, @NonNull HorizontalProgressView progressBar,
            @NonNull TextView tvLoading) {
        this.root = root;
        this.progressBar = progressBar;
        this.tvLoading = tvLoading;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

    @NonNull
    public static ActivityAniProgressBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAniProgressBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_ani_progress, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityAniProgressBinding bind(@NonNull View rootView) {
        int id;
      missingId: {
        // The two lookups run in this order, so when both are missing the slider id is the one
        // reported.
        id = R.id.slider;
        HorizontalProgressView progressBar = ((HorizontalProgressView) ViewBindings.findChildViewById(rootView, id));
        if (progressBar == null) {
            break missingId;
        }

        id = R.id.tv_content;
        TextView tvLoading = ((TextView) ViewBindings.findChildViewById(rootView, id));
        if (tvLoading == null) {
            break missingId;
        }

        // The top view is cast rather than looked up, so a layout whose root is not a
        // ConstraintLayout throws ClassCastException here.
        return new ActivityAniProgressBinding((ConstraintLayout) rootView, progressBar, tvLoading);
      }
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

}
