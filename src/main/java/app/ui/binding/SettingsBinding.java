/*
 * Binds the views of the activity_st layout into final fields. The flow is inflate, then bind,
 * then the constructor: inflate creates the layout with optional attaching, and bind resolves each
 * required child by id in a fixed order. bind throws a NullPointerException naming the first id it
 * cannot find, so a returned binding always has every field set. root and contentRoot refer to the
 * same ConstraintLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draremex.coummi.stable.R;

/**
 * View-Binding-Klasse für {@code activity_st.xml}.
 */
public final class SettingsBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final ImageView actionBack;

    /**
     * Bound to R.id.action_privacy_policy; rateLayout and shareLayout below come from
     * R.id.action_rate and R.id.action_share.
     */
    @NonNull
    public final LinearLayout privacyPolicyLayout;

    @NonNull
    public final LinearLayout rateLayout;

    @NonNull
    public final LinearLayout shareLayout;

    /**
     * Bound to R.id.btn_bypass and cast to AppCompatButton, so the layout must declare a view of
     * that type or a subclass under that id.
     */
    @NonNull
    public final AppCompatButton bypassButton;

    @NonNull
    public final ConstraintLayout layoutSet;

    @NonNull
    public final ConstraintLayout layoutTop;

    /**
     * The same object as root, because bind casts rootView itself rather than looking up a child.
     */
    @NonNull
    public final ConstraintLayout contentRoot;

    @NonNull
    public final TextView tvAppName;

    @NonNull
    public final TextView tvTopTitle;

    @NonNull
    public final TextView tvVersion;

    /**
     * The parameter order follows the argument order in bind. With three LinearLayouts, three
     * ConstraintLayouts and three TextViews sharing types, a reordering would still compile but
     * would assign the wrong views.
     */
    public SettingsBinding(@NonNull ConstraintLayout root, @NonNull ImageView actionBack,
            @NonNull LinearLayout privacyPolicyLayout, @NonNull LinearLayout rateLayout,
            @NonNull LinearLayout shareLayout, @NonNull AppCompatButton bypassButton,
            @NonNull ConstraintLayout layoutSet, @NonNull ConstraintLayout layoutTop,
            @NonNull ConstraintLayout contentRoot, @NonNull TextView tvAppName,
            @NonNull TextView tvTopTitle, @NonNull TextView tvVersion) {
        this.root = root;
        this.actionBack = actionBack;
        this.privacyPolicyLayout = privacyPolicyLayout;
        this.rateLayout = rateLayout;
        this.shareLayout = shareLayout;
        this.bypassButton = bypassButton;
        this.layoutSet = layoutSet;
        this.layoutTop = layoutTop;
        this.contentRoot = contentRoot;
        this.tvAppName = tvAppName;
        this.tvTopTitle = tvTopTitle;
        this.tvVersion = tvVersion;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

    /**
     * Returns the same object as getRoot, typed as ConstraintLayout.
     */
    @NonNull
    public ConstraintLayout getConstraintRoot() {
        return root;
    }

    @NonNull
    public static SettingsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SettingsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToRoot false the inflater returns the layout's own root, and parent only
        // lends its layout parameters.
        View root = inflater.inflate(R.layout.activity_st, parent, false);
        // A true attachToParent needs a non-null parent, because addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SettingsBinding bind(@NonNull View rootView) {
        int id;
      // A failed lookup breaks out here, skipping the return, and id still holds the id that
      // failed.
      missingId: {
        id = R.id.action_back;
        ImageView actionBack = ((ImageView) ViewBindings.findChildViewById(rootView, id));
        if (actionBack == null) {
            break missingId;
        }

        id = R.id.action_privacy_policy;
        LinearLayout privacyPolicyLayout = ((LinearLayout) ViewBindings.findChildViewById(rootView, id));
        if (privacyPolicyLayout == null) {
            break missingId;
        }

        id = R.id.action_rate;
        LinearLayout rateLayout = ((LinearLayout) ViewBindings.findChildViewById(rootView, id));
        if (rateLayout == null) {
            break missingId;
        }

        id = R.id.action_share;
        LinearLayout shareLayout = ((LinearLayout) ViewBindings.findChildViewById(rootView, id));
        if (shareLayout == null) {
            break missingId;
        }

        id = R.id.btn_bypass;
        AppCompatButton bypassButton = ((AppCompatButton) ViewBindings.findChildViewById(rootView, id));
        if (bypassButton == null) {
            break missingId;
        }

        id = R.id.layout_set;
        ConstraintLayout layoutSet = ((ConstraintLayout) ViewBindings.findChildViewById(rootView, id));
        if (layoutSet == null) {
            break missingId;
        }

        id = R.id.layout_top;
        ConstraintLayout layoutTop = ((ConstraintLayout) ViewBindings.findChildViewById(rootView, id));
        if (layoutTop == null) {
            break missingId;
        }

        // Casts the given view itself; if it is not a ConstraintLayout this throws
        // ClassCastException before tv_app_name is looked up.
        ConstraintLayout contentRoot = (ConstraintLayout) rootView;

        id = R.id.tv_app_name;
        TextView tvAppName = ((TextView) ViewBindings.findChildViewById(rootView, id));
        if (tvAppName == null) {
            break missingId;
        }

        id = R.id.tv_top_title;
        TextView tvTopTitle = ((TextView) ViewBindings.findChildViewById(rootView, id));
        if (tvTopTitle == null) {
            break missingId;
        }

        id = R.id.tv_version;
        TextView tvVersion = ((TextView) ViewBindings.findChildViewById(rootView, id));
        if (tvVersion == null) {
            break missingId;
        }

        return new SettingsBinding((ConstraintLayout) rootView, actionBack, privacyPolicyLayout, rateLayout,
                shareLayout, bypassButton, layoutSet, layoutTop, contentRoot, tvAppName, tvTopTitle, tvVersion);
      }
      // For example, if btn_bypass is missing, action_back and the three action_ layouts are found
      // first, the block is left at btn_bypass, and the message gives that view's full resource
      // name.
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

}
