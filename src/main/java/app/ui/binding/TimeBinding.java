/*
 * Holds typed references to the d_time layout's ConstraintLayout root, its action button and its
 * background ImageView. inflate and inflateWithParent inflate d_time and pass the root to bind,
 * and bind also works on an existing root. Like the other bindings, bind fails on the first
 * missing ID and does not check which layout the view came from.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draremex.coummi.stable.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * ViewBinding class for R.layout.d_time
 */
public final class TimeBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final AppCompatButton btnAction;

    @NonNull
    public final ImageView ivBg;

    public TimeBinding(
        @NonNull ConstraintLayout rootView,
        @NonNull AppCompatButton btnAction,
        @NonNull ImageView ivBg
    ) {
        this.rootView = rootView;
        this.btnAction = btnAction;
        this.ivBg = ivBg;
    }

    @NonNull
    public ConstraintLayout getRootLayout() {
        return rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static TimeBinding bind(@NonNull View view) {
        // Updated before every lookup, so the failure path reports the exact ID that was missing.
        int id;
        missingId:
        {
            id = R.id.btn_action;
            AppCompatButton btnAction = ViewBindings.findChildViewById(view, id);
            if (btnAction == null) {
                break missingId;
            }

            id = R.id.iv_bg;
            ImageView ivBg = ViewBindings.findChildViewById(view, id);
            if (ivBg == null) {
                break missingId;
            }

            // Both lookups succeeded; a root that is not a ConstraintLayout makes the cast throw
            // ClassCastException.
            return new TimeBinding((ConstraintLayout) view, btnAction, ivBg);
        }
        // Example: if btn_action is absent, the break happens before iv_bg is checked, and the
        // message names btn_action.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static TimeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflateWithParent(inflater, null, false);
    }

    @NonNull
    public static TimeBinding inflateWithParent(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Left unattached during inflation so that bind gets the d_time root instead of the
        // parent.
        View view = inflater.inflate(R.layout.d_time, parent, false);
        if (attachToParent) {
            // A non-null parent is required when attachToParent is true.
            parent.addView(view);
        }
        return bind(view);
    }
}
