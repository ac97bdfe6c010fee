/*
 * Holds typed references to the views of the activity_main layout, so callers can reach them
 * without doing their own id lookups. Callers either inflate the layout through one of the two
 * inflate methods, which both end in bind, or pass an already inflated view straight to bind. bind
 * looks up each required child by id in a fixed order and throws at the first one it cannot find.
 * Only when every lookup succeeds does it call the constructor, which stores each view in a final
 * field. root and contentRoot are the same ConstraintLayout object, and both getRoot and
 * getConstraintRoot return it.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draremex.coummi.stable.R;
import com.draremex.coummi.stable.aa.layout.AdContentLayout;
import com.mackhartley.roundedprogressbar.RoundedProgressBar;

/**
 * View-Binding-Klasse für {@code activity_main.xml}.
 */
public final class MainBinding implements ViewBinding {

    /**
     * The layout's top-level view; bind casts the view it is given to ConstraintLayout and stores
     * it here and again in contentRoot.
     */
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final ImageView actionMenu;

    /**
     * Bound to R.id.action_pb, whose resource name differs from this field name.
     */
    @NonNull
    public final RoundedProgressBar actionProgressBar;

    @NonNull
    public final ImageView ivStatus;

    @NonNull
    public final ImageView ivTime1;

    @NonNull
    public final ImageView ivTime2;

    /**
     * Bound to R.id.layout_ad; layoutAdConnected below is a separate AdContentLayout bound to
     * R.id.layout_ad_connected.
     */
    @NonNull
    public final AdContentLayout layoutAd;

    @NonNull
    public final AdContentLayout layoutAdConnected;

    @NonNull
    public final ConstraintLayout layoutAddTimeAd;

    @NonNull
    public final ConstraintLayout layoutAddTimeFree;

    @NonNull
    public final LinearLayout layoutNodes;

    @NonNull
    public final ConstraintLayout layoutSpeedtestBanner;

    @NonNull
    public final ConstraintLayout layoutTop;

    /**
     * The same object as root, because bind casts rootView a second time instead of looking up a
     * child.
     */
    @NonNull
    public final ConstraintLayout contentRoot;

    @NonNull
    public final TextView tvActionText;

    @NonNull
    public final TextView tvAd;

    @NonNull
    public final TextView tvContent;

    @NonNull
    public final TextView tvFree;

    @NonNull
    public final TextView tvGo;

    @NonNull
    public final TextView tvNodeName;

    @NonNull
    public final TextView tvStatus;

    @NonNull
    public final TextView tvTime10;

    @NonNull
    public final TextView tvTime30;

    /**
     * Stores each argument unchanged. The parameter order must match the argument order in bind,
     * and many neighbours share a type, so a swap would still compile but would assign the wrong
     * view.
     */
    public MainBinding(@NonNull ConstraintLayout root, @NonNull ImageView actionMenu,
            @NonNull RoundedProgressBar actionProgressBar, @NonNull ImageView ivStatus,
            @NonNull ImageView ivTime1, @NonNull ImageView ivTime2,
            @NonNull AdContentLayout layoutAd, @NonNull AdContentLayout layoutAdConnected,
            @NonNull ConstraintLayout layoutAddTimeAd, @NonNull ConstraintLayout layoutAddTimeFree,
            @NonNull LinearLayout layoutNodes, @NonNull ConstraintLayout layoutSpeedtestBanner,
            @NonNull ConstraintLayout layoutTop, @NonNull ConstraintLayout contentRoot,
            @NonNull TextView tvActionText, @NonNull TextView tvAd,
            @NonNull TextView tvContent, @NonNull TextView tvFree,
            @NonNull TextView tvGo, @NonNull TextView tvNodeName,
            @NonNull TextView tvStatus, @NonNull TextView tvTime10,
            @NonNull TextView tvTime30) {
        this.root = root;
        this.actionMenu = actionMenu;
        this.actionProgressBar = actionProgressBar;
        this.ivStatus = ivStatus;
        this.ivTime1 = ivTime1;
        this.ivTime2 = ivTime2;
        this.layoutAd = layoutAd;
        this.layoutAdConnected = layoutAdConnected;
        this.layoutAddTimeAd = layoutAddTimeAd;
        this.layoutAddTimeFree = layoutAddTimeFree;
        this.layoutNodes = layoutNodes;
        this.layoutSpeedtestBanner = layoutSpeedtestBanner;
        this.layoutTop = layoutTop;
        this.contentRoot = contentRoot;
        this.tvActionText = tvActionText;
        this.tvAd = tvAd;
        this.tvContent = tvContent;
        this.tvFree = tvFree;
        this.tvGo = tvGo;
        this.tvNodeName = tvNodeName;
        this.tvStatus = tvStatus;
        this.tvTime10 = tvTime10;
        this.tvTime30 = tvTime30;
    }

    /**
     * Satisfies ViewBinding by returning root typed as a plain View.
     */
    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

    /**
     * Returns the same object as getRoot, typed as ConstraintLayout so callers need no cast.
     */
    @NonNull
    public ConstraintLayout getConstraintRoot() {
        return root;
    }

    /**
     * Inflates with no parent and no attaching, so the inflated root gets no layout parameters
     * from a parent.
     */
    @NonNull
    public static MainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MainBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false for attachToRoot makes the inflater return the layout's own root and use
        // parent, when given, only to build layout parameters. Attaching is left to the next step.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        // A true attachToParent needs a non-null parent, because addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Accepts any view inflated from activity_main, whether it comes from inflate or from a
     * caller.
     */
    @NonNull
    public static MainBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress. It is declared outside the labeled block so the
        // throw after the block can still read it.
        int id;
      // Each failed lookup breaks out of this block and skips the constructor call, so the code
      // after the block runs only when a required view is absent.
      missingId: {
        id = R.id.action_menu;
        // Casting null is legal in Java, so the null check that follows still detects a missing
        // view instead of failing here.
        ImageView actionMenu = ((ImageView) ViewBindings.findChildViewById(rootView, id));
        if (actionMenu == null) {
            break missingId;
        }

        id = R.id.action_pb;
        RoundedProgressBar actionProgressBar = ((RoundedProgressBar) ViewBindings.findChildViewById(rootView, id));
        if (actionProgressBar == null) {
            break missingId;
        }

        id = R.id.iv_status;
        ImageView ivStatus = ((ImageView) ViewBindings.findChildViewById(rootView, id));
        if (ivStatus == null) {
            break missingId;
        }

        id = R.id.iv_time_1;
        ImageView ivTime1 = ((ImageView) ViewBindings.findChildViewById(rootView, id));
        if (ivTime1 == null) {
            break missingId;
        }

        id = R.id.iv_time_2;
        ImageView ivTime2 = ((ImageView) ViewBindings.findChildViewById(rootView, id));
        if (ivTime2 == null) {
            break missingId;
        }

        id = R.id.layout_ad;
        AdContentLayout layoutAd = ((AdContentLayout) ViewBindings.findChildViewById(rootView, id));
        if (layoutAd == null) {
            break missingId;
        }

        id = R.id.layout_ad_connected;
        AdContentLayout layoutAdConnected = ((AdContentLayout) ViewBindings.findChildViewById(rootView, id));
        if (layoutAdConnected == null) {
            break missingId;
        }

        id = R.id.layout_add_time_ad;
        ConstraintLayout layoutAddTimeAd = ((ConstraintLayout) ViewBindings.findChildViewById(rootView, id));
        if (layoutAddTimeAd == null) {
            break missingId;
        }

        id = R.id.layout_add_time_free;
        ConstraintLayout layoutAddTimeFree = ((ConstraintLayout) ViewBindings.findChildViewById(rootView, id));
        if (layoutAddTimeFree == null) {
            break missingId;
        }

        id = R.id.layout_nodes;
        LinearLayout layoutNodes = ((LinearLayout) ViewBindings.findChildViewById(rootView, id));
        if (layoutNodes == null) {
            break missingId;
        }

        id = R.id.layout_speedtest_banner;
        ConstraintLayout layoutSpeedtestBanner = ((ConstraintLayout) ViewBindings.findChildViewById(rootView, id));
        if (layoutSpeedtestBanner == null) {
            break missingId;
        }

        id = R.id.layout_top;
        ConstraintLayout layoutTop = ((ConstraintLayout) ViewBindings.findChildViewById(rootView, id));
        if (layoutTop == null) {
            break missingId;
        }

        // This cast sits between lookups, so if rootView is not a ConstraintLayout a
        // ClassCastException is thrown here, before the remaining ids are checked.
        ConstraintLayout contentRoot = (ConstraintLayout) rootView;

        id = R.id.tv_action_text;
        TextView tvActionText = ((TextView) ViewBindings.findChildViewById(rootView, id));
        if (tvActionText == null) {
            break missingId;
        }

        id = R.id.tv_ad;
        TextView tvAd = ((TextView) ViewBindings.findChildViewById(rootView, id));
        if (tvAd == null) {
            break missingId;
        }

        id = R.id.tv_content;
        TextView tvContent = ((TextView) ViewBindings.findChildViewById(rootView, id));
        if (tvContent == null) {
            break missingId;
        }

        id = R.id.tv_free;
        TextView tvFree = ((TextView) ViewBindings.findChildViewById(rootView, id));
        if (tvFree == null) {
            break missingId;
        }

        id = R.id.tv_go;
        TextView tvGo = ((TextView) ViewBindings.findChildViewById(rootView, id));
        if (tvGo == null) {
            break missingId;
        }

        id = R.id.tv_node_name;
        TextView tvNodeName = ((TextView) ViewBindings.findChildViewById(rootView, id));
        if (tvNodeName == null) {
            break missingId;
        }

        id = R.id.tv_status;
        TextView tvStatus = ((TextView) ViewBindings.findChildViewById(rootView, id));
        if (tvStatus == null) {
            break missingId;
        }

        id = R.id.tv_time_10;
        TextView tvTime10 = ((TextView) ViewBindings.findChildViewById(rootView, id));
        if (tvTime10 == null) {
            break missingId;
        }

        // The last of the twenty-one child lookups; reaching the return below means every one of
        // them found a view.
        id = R.id.tv_time_30;
        TextView tvTime30 = ((TextView) ViewBindings.findChildViewById(rootView, id));
        if (tvTime30 == null) {
            break missingId;
        }

        // rootView is passed both as root and, through contentRoot, a second time, so those two
        // fields share one object.
        return new MainBinding((ConstraintLayout) rootView, actionMenu, actionProgressBar, ivStatus, ivTime1, ivTime2,
                layoutAd, layoutAdConnected, layoutAddTimeAd, layoutAddTimeFree, layoutNodes, layoutSpeedtestBanner,
                layoutTop, contentRoot, tvActionText, tvAd, tvContent, tvFree, tvGo, tvNodeName, tvStatus, tvTime10,
                tvTime30);
      }
      // Builds the message from the full resource name of the last id tried. For example, if
      // action_menu and action_pb are found but iv_status is not, the block is left at iv_status
      // and the message ends with that view's full resource name.
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

}
