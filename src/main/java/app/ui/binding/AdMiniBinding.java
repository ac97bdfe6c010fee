/*
 * Holds typed references to the views of the layout_ad_mini layout: a NativeAdView root with an
 * app icon, body text, call-to-action button and headline. This layout has no MediaView. Instances
 * come from inflate or inflateWithParent, which inflate the layout and pass its root to bind, or
 * from calling bind on an existing root. bind requires all four children to be present and fails
 * on the first missing one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draremex.coummi.stable.R;
import com.google.android.gms.ads.nativead.NativeAdView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * ViewBinding class for R.layout.layout_ad_mini
 */
public final class AdMiniBinding implements ViewBinding {
    /**
     * The root is cast from the view given to bind, so the layout must have a NativeAdView as its
     * root element.
     */
    @NonNull
    public final NativeAdView rootView;

    @NonNull
    public final ImageView adAppIcon;

    @NonNull
    public final TextView adBody;

    @NonNull
    public final AppCompatButton adCallToAction;

    @NonNull
    public final TextView adHeadline;

    public AdMiniBinding(
        @NonNull NativeAdView rootView,
        @NonNull ImageView adAppIcon,
        @NonNull TextView adBody,
        @NonNull AppCompatButton adCallToAction,
        @NonNull TextView adHeadline
    ) {
        this.rootView = rootView;
        this.adAppIcon = adAppIcon;
        this.adBody = adBody;
        this.adCallToAction = adCallToAction;
        this.adHeadline = adHeadline;
    }

    @NonNull
    public NativeAdView getRootLayout() {
        return rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static AdMiniBinding bind(@NonNull View view) {
        // id is assigned before each lookup, so when a lookup returns null and breaks out of the
        // block, id identifies the view that was missing.
        int id;
        missingId:
        {
            id = R.id.ad_app_icon;
            ImageView adAppIcon = ViewBindings.findChildViewById(view, id);
            if (adAppIcon == null) {
                break missingId;
            }

            id = R.id.ad_body;
            TextView adBody = ViewBindings.findChildViewById(view, id);
            if (adBody == null) {
                break missingId;
            }

            id = R.id.ad_call_to_action;
            AppCompatButton adCallToAction = ViewBindings.findChildViewById(view, id);
            if (adCallToAction == null) {
                break missingId;
            }

            id = R.id.ad_headline;
            TextView adHeadline = ViewBindings.findChildViewById(view, id);
            if (adHeadline == null) {
                break missingId;
            }

            // All four lookups succeeded; a root of any other type than NativeAdView makes the
            // cast throw ClassCastException.
            return new AdMiniBinding((NativeAdView) view, adAppIcon, adBody, adCallToAction, adHeadline);
        }
        // For example, if ad_call_to_action is absent, the first two lookups succeed, id holds
        // R.id.ad_call_to_action, and the message carries its full resource name.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static AdMiniBinding inflate(@NonNull LayoutInflater inflater) {
        return inflateWithParent(inflater, null, false);
    }

    @NonNull
    public static AdMiniBinding inflateWithParent(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false here so that inflate returns the layout's root for bind instead of
        // the parent. Attaching, if requested, happens separately below.
        View view = inflater.inflate(R.layout.layout_ad_mini, parent, false);
        if (attachToParent) {
            // This step requires a non-null parent.
            parent.addView(view);
        }
        return bind(view);
    }
}
