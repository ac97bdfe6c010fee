/*
 * Binds the views of the activity_str layout into final fields. inflate delegates to
 * inflateWithParent, which inflates the layout, optionally attaches it, and calls bind. bind
 * resolves every required child by id and either constructs the binding or throws for the first id
 * that returns null. Here bind relies on the generic return type of findChildViewById instead of
 * explicit casts. rootView and container hold the same ConstraintLayout, and the root getter is
 * named getRootLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draremex.coummi.stable.R;
import com.draremex.coummi.stable.aa.layout.AdContentLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * ViewBinding class for R.layout.activity_str
 */
public final class SpeedTestBinding implements ViewBinding {
    /**
     * The top-level layout; bind passes the same cast view for both this field and container.
     */
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ImageView actionBack;

    /**
     * Bound to R.id.layout_ad.
     */
    @NonNull
    public final AdContentLayout adLayout;

    /**
     * Bound to R.id.layout_connect_banner; nodeInfo, speedLayout and speedtestBanner come from
     * R.id.layout_node_info, R.id.layout_speed and R.id.layout_speedtest_banner.
     */
    @NonNull
    public final ConstraintLayout connectBanner;

    /**
     * The same object as rootView; bind passes its cast view twice.
     */
    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final ConstraintLayout nodeInfo;

    @NonNull
    public final ConstraintLayout speedLayout;

    @NonNull
    public final ConstraintLayout speedtestBanner;

    @NonNull
    public final TextView tvCity;

    @NonNull
    public final TextView tvCityValue;

    @NonNull
    public final TextView tvCountryValue;

    @NonNull
    public final TextView tvDownloadSpeed;

    @NonNull
    public final TextView tvDownloadValue;

    @NonNull
    public final TextView tvGo;

    /**
     * Bound to R.id.tv_go_1, a view separate from tvGo, which comes from R.id.tv_go.
     */
    @NonNull
    public final TextView tvGo1;

    @NonNull
    public final TextView tvIp;

    @NonNull
    public final TextView tvIpValue;

    @NonNull
    public final TextView tvProvideYou;

    @NonNull
    public final TextView tvTopTitle;

    @NonNull
    public final TextView tvUploadSpeed;

    @NonNull
    public final TextView tvUploadValue;

    @NonNull
    public final TextView tvVpnCountry;

    /**
     * Bound to R.id.layout_top. It is declared last among the fields but takes the eighth
     * constructor slot, ahead of container.
     */
    @NonNull
    public final ConstraintLayout topLayout;

    /**
     * The parameter order differs from the field declaration order, since topLayout comes before
     * container. bind must pass its arguments in this order, and because most parameters are
     * ConstraintLayout or TextView, a mismatch would compile and assign the wrong views.
     */
    public SpeedTestBinding(
        @NonNull ConstraintLayout rootView,
        @NonNull ImageView actionBack,
        @NonNull AdContentLayout adLayout,
        @NonNull ConstraintLayout connectBanner,
        @NonNull ConstraintLayout nodeInfo,
        @NonNull ConstraintLayout speedLayout,
        @NonNull ConstraintLayout speedtestBanner,
        @NonNull ConstraintLayout topLayout,
        @NonNull ConstraintLayout container,
        @NonNull TextView tvCity,
        @NonNull TextView tvCityValue,
        @NonNull TextView tvCountryValue,
        @NonNull TextView tvDownloadSpeed,
        @NonNull TextView tvDownloadValue,
        @NonNull TextView tvGo,
        @NonNull TextView tvGo1,
        @NonNull TextView tvIp,
        @NonNull TextView tvIpValue,
        @NonNull TextView tvProvideYou,
        @NonNull TextView tvTopTitle,
        @NonNull TextView tvUploadSpeed,
        @NonNull TextView tvUploadValue,
        @NonNull TextView tvVpnCountry
    ) {
        this.rootView = rootView;
        this.actionBack = actionBack;
        this.adLayout = adLayout;
        this.connectBanner = connectBanner;
        this.nodeInfo = nodeInfo;
        this.speedLayout = speedLayout;
        this.speedtestBanner = speedtestBanner;
        this.topLayout = topLayout;
        this.container = container;
        this.tvCity = tvCity;
        this.tvCityValue = tvCityValue;
        this.tvCountryValue = tvCountryValue;
        this.tvDownloadSpeed = tvDownloadSpeed;
        this.tvDownloadValue = tvDownloadValue;
        this.tvGo = tvGo;
        this.tvGo1 = tvGo1;
        this.tvIp = tvIp;
        this.tvIpValue = tvIpValue;
        this.tvProvideYou = tvProvideYou;
        this.tvTopTitle = tvTopTitle;
        this.tvUploadSpeed = tvUploadSpeed;
        this.tvUploadValue = tvUploadValue;
        this.tvVpnCountry = tvVpnCountry;
    }

    /**
     * Returns the same object as getRoot, typed as ConstraintLayout so callers need no cast.
     */
    @NonNull
    public ConstraintLayout getRootLayout() {
        return rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    /**
     * Accepts a view inflated from activity_str, either from inflateWithParent or supplied by a
     * caller.
     */
    @NonNull
    public static SpeedTestBinding bind(@NonNull View view) {
        // Declared outside the labeled block so the code after it can name the id whose lookup
        // failed.
        int id;
        // Each null lookup breaks out of this block and skips the return, so the statements after
        // it run only when a required view is missing.
        missingId:
        {
            id = R.id.action_back;
            // The result type is inferred from the variable, so the cast is implicit; a view of
            // another type under this id throws ClassCastException at this assignment instead of
            // yielding null.
            ImageView actionBack = ViewBindings.findChildViewById(view, id);
            if (actionBack == null) {
                break missingId;
            }

            id = R.id.layout_ad;
            AdContentLayout layoutAd = ViewBindings.findChildViewById(view, id);
            if (layoutAd == null) {
                break missingId;
            }

            id = R.id.layout_connect_banner;
            ConstraintLayout layoutConnectBanner = ViewBindings.findChildViewById(view, id);
            if (layoutConnectBanner == null) {
                break missingId;
            }

            id = R.id.layout_node_info;
            ConstraintLayout layoutNodeInfo = ViewBindings.findChildViewById(view, id);
            if (layoutNodeInfo == null) {
                break missingId;
            }

            id = R.id.layout_speed;
            ConstraintLayout layoutSpeed = ViewBindings.findChildViewById(view, id);
            if (layoutSpeed == null) {
                break missingId;
            }

            id = R.id.layout_speedtest_banner;
            ConstraintLayout layoutSpeedtestBanner = ViewBindings.findChildViewById(view, id);
            if (layoutSpeedtestBanner == null) {
                break missingId;
            }

            id = R.id.layout_top;
            ConstraintLayout layoutTop = ViewBindings.findChildViewById(view, id);
            if (layoutTop == null) {
                break missingId;
            }

            // Casts the given view itself; a non-ConstraintLayout root throws ClassCastException
            // here, after the seven lookups above have passed.
            ConstraintLayout container = (ConstraintLayout) view;

            id = R.id.tv_city;
            TextView tvCity = ViewBindings.findChildViewById(view, id);
            if (tvCity == null) {
                break missingId;
            }

            id = R.id.tv_city_value;
            TextView tvCityValue = ViewBindings.findChildViewById(view, id);
            if (tvCityValue == null) {
                break missingId;
            }

            id = R.id.tv_country_value;
            TextView tvCountryValue = ViewBindings.findChildViewById(view, id);
            if (tvCountryValue == null) {
                break missingId;
            }

            id = R.id.tv_download_speed;
            TextView tvDownloadSpeed = ViewBindings.findChildViewById(view, id);
            if (tvDownloadSpeed == null) {
                break missingId;
            }

            id = R.id.tv_download_value;
            TextView tvDownloadValue = ViewBindings.findChildViewById(view, id);
            if (tvDownloadValue == null) {
                break missingId;
            }

            id = R.id.tv_go;
            TextView tvGo = ViewBindings.findChildViewById(view, id);
            if (tvGo == null) {
                break missingId;
            }

            id = R.id.tv_go_1;
            TextView tvGo1 = ViewBindings.findChildViewById(view, id);
            if (tvGo1 == null) {
                break missingId;
            }

            id = R.id.tv_ip;
            TextView tvIp = ViewBindings.findChildViewById(view, id);
            if (tvIp == null) {
                break missingId;
            }

            id = R.id.tv_ip_value;
            TextView tvIpValue = ViewBindings.findChildViewById(view, id);
            if (tvIpValue == null) {
                break missingId;
            }

            id = R.id.tv_provide_you;
            TextView tvProvideYou = ViewBindings.findChildViewById(view, id);
            if (tvProvideYou == null) {
                break missingId;
            }

            id = R.id.tv_top_title;
            TextView tvTopTitle = ViewBindings.findChildViewById(view, id);
            if (tvTopTitle == null) {
                break missingId;
            }

            id = R.id.tv_upload_speed;
            TextView tvUploadSpeed = ViewBindings.findChildViewById(view, id);
            if (tvUploadSpeed == null) {
                break missingId;
            }

            id = R.id.tv_upload_value;
            TextView tvUploadValue = ViewBindings.findChildViewById(view, id);
            if (tvUploadValue == null) {
                break missingId;
            }

            id = R.id.tv_vpn_country;
            TextView tvVpnCountry = ViewBindings.findChildViewById(view, id);
            if (tvVpnCountry == null) {
                break missingId;
            }

            // container is passed twice, first as rootView and ninth as container, so both fields
            // share one object; layoutTop fills the eighth slot to match the constructor's order.
            return new SpeedTestBinding(container, actionBack, layoutAd, layoutConnectBanner,
                layoutNodeInfo, layoutSpeed, layoutSpeedtestBanner, layoutTop, container, tvCity,
                tvCityValue, tvCountryValue, tvDownloadSpeed, tvDownloadValue, tvGo, tvGo1, tvIp,
                tvIpValue, tvProvideYou, tvTopTitle, tvUploadSpeed, tvUploadValue, tvVpnCountry);
        }
        // This local shares the label's name, which compiles because Java keeps labels and
        // variables in separate namespaces. If, for example, tv_city is missing, id is
        // R.id.tv_city here and the message ends with its full resource name.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static SpeedTestBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attaching, so the root gets no parent layout parameters.
        return inflateWithParent(inflater, null, false);
    }

    @NonNull
    public static SpeedTestBinding inflateWithParent(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToRoot false the inflater returns the layout's root, and parent, when given,
        // only supplies layout parameters.
        View view = inflater.inflate(R.layout.activity_str, parent, false);
        // A true attachToParent requires a non-null parent, because addView is called on it.
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }
}
