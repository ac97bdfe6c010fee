/*
 * Holds typed references to the views of the item_app layout: a FrameLayout root with two
 * ImageViews, a TextView and a plain View. Instances are made by inflate or inflateWithParent,
 * which inflate the layout and call bind on the result, or by calling bind on a view already
 * inflated from item_app. bind checks the four IDs in order and throws naming the first one it
 * cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draremex.coummi.stable.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * ViewBinding class for R.layout.item_app
 */
public final class AppItemBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final ImageView ivAppSwitch;

    @NonNull
    public final ImageView ivIcon;

    @NonNull
    public final TextView tvAppName;

    /**
     * Typed only as View, so bind accepts any view type with the view_disable ID.
     */
    @NonNull
    public final View viewDisable;

    public AppItemBinding(
        @NonNull FrameLayout rootView,
        @NonNull ImageView ivAppSwitch,
        @NonNull ImageView ivIcon,
        @NonNull TextView tvAppName,
        @NonNull View viewDisable
    ) {
        this.rootView = rootView;
        this.ivAppSwitch = ivAppSwitch;
        this.ivIcon = ivIcon;
        this.tvAppName = tvAppName;
        this.viewDisable = viewDisable;
    }

    @NonNull
    public FrameLayout getRootLayout() {
        return rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static AppItemBinding bind(@NonNull View view) {
        // Kept outside the labeled block and reassigned before each lookup, so that after a break
        // it names the ID that failed.
        int id;
        missingId:
        {
            id = R.id.iv_app_switch;
            ImageView ivAppSwitch = ViewBindings.findChildViewById(view, id);
            if (ivAppSwitch == null) {
                break missingId;
            }

            id = R.id.iv_icon;
            ImageView ivIcon = ViewBindings.findChildViewById(view, id);
            if (ivIcon == null) {
                break missingId;
            }

            id = R.id.tv_app_name;
            TextView tvAppName = ViewBindings.findChildViewById(view, id);
            if (tvAppName == null) {
                break missingId;
            }

            id = R.id.view_disable;
            View viewDisable = ViewBindings.findChildViewById(view, id);
            if (viewDisable == null) {
                break missingId;
            }

            // Only reached once all four children were found; the cast throws ClassCastException
            // unless the passed view is a FrameLayout.
            return new AppItemBinding((FrameLayout) view, ivAppSwitch, ivIcon, tvAppName, viewDisable);
        }
        // Example: if iv_app_switch and iv_icon are found but tv_app_name is not, the break leaves
        // id at R.id.tv_app_name, and that name appears in the exception.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static AppItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflateWithParent(inflater, null, false);
    }

    @NonNull
    public static AppItemBinding inflateWithParent(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating without attaching keeps the returned view as the item_app root, which is what
        // bind casts; the parent is used only for layout parameters.
        View view = inflater.inflate(R.layout.item_app, parent, false);
        if (attachToParent) {
            // parent must be non-null when attachToParent is true.
            parent.addView(view);
        }
        return bind(view);
    }
}
