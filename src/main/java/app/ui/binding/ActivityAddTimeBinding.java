/*
 * Binds the add-time screen's layout to typed view fields. inflate creates the layout, attaches it
 * to the parent only when asked, and hands the top view to bind. bind looks up each required child
 * by id and either builds the binding or throws, naming the first id that was not found. The
 * fields are set once and hold the same views for the life of the binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draremex.coummi.stable.R;
import com.draremex.coummi.stable.aa.layout.AdContentLayout;

/**
 * View-Binding-Klasse für {@code activity_atime_ractivity.xml}.
 */
public final class ActivityAddTimeBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout root;

    /**
     * Looked up by the layout_add_time_banner id in bind.
     */
    @NonNull
    public final ConstraintLayout btnAddTime;

    /**
     * Filled from the btn_complete id in bind, not from an id matching the field name.
     */
    @NonNull
    public final AppCompatButton btnShowAd;

    @NonNull
    public final AppCompatButton btnSpeedTest;

    @NonNull
    public final AdContentLayout layoutAd;

    @NonNull
    public final TextView tvTime;

    public ActivityAddTimeBinding(@NonNull ConstraintLayout root, @NonNull ConstraintLayout btnAddTime,
            @NonNull AppCompatButton btnShowAd, @NonNull AppCompatButton btnSpeedTest,
            @NonNull AdContentLayout layoutAd, @NonNull TextView tvTime) {
        this.root = root;
        this.btnAddTime = btnAddTime;
        this.btnShowAd = btnShowAd;
        this.btnSpeedTest = btnSpeedTest;
        this.layoutAd = layoutAd;
        this.tvTime = tvTime;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

    @NonNull
    public static ActivityAddTimeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAddTimeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // A non-null parent with attach false lets the inflater give the top view layout
        // parameters suited to that parent without adding it. attachToParent true with a null
        // parent throws in addView.
        View root = inflater.inflate(R.layout.activity_atime_ractivity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityAddTimeBinding bind(@NonNull View rootView) {
        int id;
      // Each failed lookup leaves its id in id and breaks out, so the exception reports the first
      // missing view in lookup order. A view found under an id but of another type fails with
      // ClassCastException instead.
      missingId: {
        id = R.id.btn_complete;
        AppCompatButton btnShowAd = ((AppCompatButton) ViewBindings.findChildViewById(rootView, id));
        if (btnShowAd == null) {
            break missingId;
        }

        id = R.id.btn_speed_test;
        AppCompatButton btnSpeedTest = ((AppCompatButton) ViewBindings.findChildViewById(rootView, id));
        if (btnSpeedTest == null) {
            break missingId;
        }

        id = R.id.layout_ad;
        AdContentLayout layoutAd = ((AdContentLayout) ViewBindings.findChildViewById(rootView, id));
        if (layoutAd == null) {
            break missingId;
        }

        id = R.id.layout_add_time_banner;
        ConstraintLayout btnAddTime = ((ConstraintLayout) ViewBindings.findChildViewById(rootView, id));
        if (btnAddTime == null) {
            break missingId;
        }

        id = R.id.tv_time;
        TextView tvTime = ((TextView) ViewBindings.findChildViewById(rootView, id));
        if (tvTime == null) {
            break missingId;
        }

        // rootView must itself be a ConstraintLayout, or this cast throws ClassCastException.
        return new ActivityAddTimeBinding((ConstraintLayout) rootView, btnAddTime, btnShowAd, btnSpeedTest, layoutAd, tvTime);
      }
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

}
