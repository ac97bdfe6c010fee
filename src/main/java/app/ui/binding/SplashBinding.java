/*
 * Binds the views of the activity_start layout into final fields. inflate creates the layout and
 * passes it to bind, which looks up the two guidelines, an image, a progress bar and a text view
 * in order. bind returns a binding only if all of them exist and otherwise throws naming the first
 * missing id. root and contentRoot are the same ConstraintLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draremex.coummi.stable.R;

/**
 * View-Binding-Klasse für {@code activity_start.xml}.
 */
public final class SplashBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout root;

    /**
     * Bound to R.id.guideline; guidelineTwo below comes from R.id.guideline2.
     */
    @NonNull
    public final Guideline guidelineOne;

    @NonNull
    public final Guideline guidelineTwo;

    @NonNull
    public final ImageView ivHello;

    /**
     * The same object as root, because bind casts rootView instead of looking up a child.
     */
    @NonNull
    public final ConstraintLayout contentRoot;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final TextView tvContent;

    public SplashBinding(@NonNull ConstraintLayout root, @NonNull Guideline guidelineOne,
            @NonNull Guideline guidelineTwo, @NonNull ImageView ivHello,
            @NonNull ConstraintLayout contentRoot, @NonNull ProgressBar progressBar,
            @NonNull TextView tvContent) {
        this.root = root;
        this.guidelineOne = guidelineOne;
        this.guidelineTwo = guidelineTwo;
        this.ivHello = ivHello;
        this.contentRoot = contentRoot;
        this.progressBar = progressBar;
        this.tvContent = tvContent;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

    @NonNull
    public ConstraintLayout getConstraintRoot() {
        return root;
    }

    @NonNull
    public static SplashBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SplashBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false for attachToRoot returns the layout's own root, and parent only supplies
        // layout parameters.
        View root = inflater.inflate(R.layout.activity_start, parent, false);
        // A true attachToParent needs a non-null parent, since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SplashBinding bind(@NonNull View rootView) {
        int id;
      // Each failed lookup breaks out of this block, leaving id set to the view that was not
      // found.
      missingId: {
        id = R.id.guideline;
        Guideline guidelineOne = ((Guideline) ViewBindings.findChildViewById(rootView, id));
        if (guidelineOne == null) {
            break missingId;
        }

        id = R.id.guideline2;
        Guideline guidelineTwo = ((Guideline) ViewBindings.findChildViewById(rootView, id));
        if (guidelineTwo == null) {
            break missingId;
        }

        id = R.id.iv_hello;
        ImageView ivHello = ((ImageView) ViewBindings.findChildViewById(rootView, id));
        if (ivHello == null) {
            break missingId;
        }

        // Casts the given view itself; a non-ConstraintLayout root throws ClassCastException here,
        // after the first three lookups.
        ConstraintLayout contentRoot = (ConstraintLayout) rootView;

        id = R.id.progress_bar;
        ProgressBar progressBar = ((ProgressBar) ViewBindings.findChildViewById(rootView, id));
        if (progressBar == null) {
            break missingId;
        }

        id = R.id.tv_content;
        TextView tvContent = ((TextView) ViewBindings.findChildViewById(rootView, id));
        if (tvContent == null) {
            break missingId;
        }

        return new SplashBinding((ConstraintLayout) rootView, guidelineOne, guidelineTwo, ivHello, contentRoot,
                progressBar, tvContent);
      }
      // For example, if iv_hello is missing, both guidelines are found first, the block is left at
      // iv_hello, and the message gives that view's full resource name.
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

}
