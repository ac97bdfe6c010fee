/*
 * Binds the result screen's layout to typed fields for its status, top bar, add-time options,
 * speed-test button, ad slot and banner. inflate creates the layout detached, optionally attaches
 * it, and passes its top view to bind. bind walks thirteen ids in a fixed order, keeping the
 * current one in id. The first null lookup breaks out of the labelled block to a single throw. A
 * full run builds the binding with the top view supplied both as root and as contentRoot.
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
import com.draremex.coummi.stable.aa.layout.AdContentLayout;

/**
 * View-Binding-Klasse für {@code activity_rsactivity.xml}.
 */
public final class ResultBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout root;

    /**
     * Looked up by the action_add_time_10 id. bind checks only that the id is present somewhere
     * below the top view, not where it sits in the tree.
     */
    @NonNull
    public final LinearLayout addTime10Layout;

    @NonNull
    public final LinearLayout addTime30Layout;

    @NonNull
    public final ImageView actionBack;

    /**
     * Looked up by the btn_speed_test id, the same id ActivityAddTimeBinding maps to btnSpeedTest.
     */
    @NonNull
    public final AppCompatButton speedTestButton;

    /**
     * Looked up by iv_status. tvStatus is a separate lookup, so each can be missing on its own and
     * is reported by its own id.
     */
    @NonNull
    public final ImageView ivStatus;

    @NonNull
    public final AdContentLayout layoutAd;

    @NonNull
    public final LinearLayout layoutAddTime;

    @NonNull
    public final ConstraintLayout layoutConnectBanner;

    @NonNull
    public final ConstraintLayout layoutTop;

    /**
     * Same instance as root. It is assigned from a cast in bind, so it is never reported as
     * missing.
     */
    @NonNull
    public final ConstraintLayout contentRoot;

    @NonNull
    public final TextView tvGo;

    @NonNull
    public final TextView tvStatus;

    @NonNull
    public final TextView tvTopTitle;

    /**
     * No null checks here. Building through bind is what guarantees that all fourteen views were
     * found.
     */
    public ResultBinding(@NonNull ConstraintLayout root,
            @NonNull LinearLayout addTime10Layout, @NonNull LinearLayout addTime30Layout,
            @NonNull ImageView actionBack, @NonNull AppCompatButton speedTestButton,
            @NonNull ImageView ivStatus, @NonNull AdContentLayout layoutAd,
            @NonNull LinearLayout layoutAddTime, @NonNull ConstraintLayout layoutConnectBanner,
            @NonNull ConstraintLayout layoutTop, @NonNull ConstraintLayout contentRoot,
            @NonNull TextView tvGo, @NonNull TextView tvStatus,
            @NonNull TextView tvTopTitle) {
        // Each field is final, so the views a binding holds never change after construction.
        this.root = root;
        this.addTime10Layout = addTime10Layout;
        this.addTime30Layout = addTime30Layout;
        this.actionBack = actionBack;
        this.speedTestButton = speedTestButton;
        this.ivStatus = ivStatus;
        this.layoutAd = layoutAd;
        this.layoutAddTime = layoutAddTime;
        this.layoutConnectBanner = layoutConnectBanner;
        this.layoutTop = layoutTop;
        this.contentRoot = contentRoot;
        this.tvGo = tvGo;
        this.tvStatus = tvStatus;
        this.tvTopTitle = tvTopTitle;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

    /**
     * root typed as ConstraintLayout. getRoot returns the identical object as a View.
     */
    @NonNull
    public ConstraintLayout getConstraintRoot() {
        return root;
    }

    @NonNull
    public static ResultBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the top view gets no layout parameters from a container
        // and is not attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ResultBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates detached and attaches afterwards, so the returned view is the layout's top view
        // rather than the parent. attachToParent true requires a non-null parent; otherwise
        // addView throws a NullPointerException.
        View root = inflater.inflate(R.layout.activity_rsactivity, parent, false);
        // With attachToParent false the view is returned unattached, and the caller must add it to
        // a window or container itself.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ResultBinding bind(@NonNull View rootView) {
        // Updated before each lookup so that the exception after the labelled block names the
        // first view that was not found. Reordering the lookups changes which id is reported when
        // several are missing.
        int id;
      missingId: {
        id = R.id.action_add_time_10;
        // A view that carries this id but is not a LinearLayout fails here with ClassCastException
        // instead.
        LinearLayout addTime10Layout = ((LinearLayout) ViewBindings.findChildViewById(rootView, id));
        if (addTime10Layout == null) {
            break missingId;
        }

        id = R.id.action_add_time_30;
        LinearLayout addTime30Layout = ((LinearLayout) ViewBindings.findChildViewById(rootView, id));
        if (addTime30Layout == null) {
            break missingId;
        }

        id = R.id.action_back;
        ImageView actionBack = ((ImageView) ViewBindings.findChildViewById(rootView, id));
        if (actionBack == null) {
            break missingId;
        }

        // findChildViewById searches only this rootView's tree, so sharing this id with the
        // add-time layout causes no clash.
        id = R.id.btn_speed_test;
        AppCompatButton speedTestButton = ((AppCompatButton) ViewBindings.findChildViewById(rootView, id));
        if (speedTestButton == null) {
            break missingId;
        }

        id = R.id.iv_status;
        ImageView ivStatus = ((ImageView) ViewBindings.findChildViewById(rootView, id));
        if (ivStatus == null) {
            break missingId;
        }

        // A missing ad slot aborts the whole bind like any other view, so the layout must always
        // include layout_ad.
        id = R.id.layout_ad;
        AdContentLayout layoutAd = ((AdContentLayout) ViewBindings.findChildViewById(rootView, id));
        if (layoutAd == null) {
            break missingId;
        }

        // layout_add_time is cast to LinearLayout. If its type changes in the layout, this cast
        // and the field must change with it, or bind throws ClassCastException.
        id = R.id.layout_add_time;
        LinearLayout layoutAddTime = ((LinearLayout) ViewBindings.findChildViewById(rootView, id));
        if (layoutAddTime == null) {
            break missingId;
        }

        id = R.id.layout_connect_banner;
        ConstraintLayout layoutConnectBanner = ((ConstraintLayout) ViewBindings.findChildViewById(rootView, id));
        if (layoutConnectBanner == null) {
            break missingId;
        }

        id = R.id.layout_top;
        ConstraintLayout layoutTop = ((ConstraintLayout) ViewBindings.findChildViewById(rootView, id));
        if (layoutTop == null) {
            break missingId;
        }

        // rootView must be a ConstraintLayout, or this cast throws. The top view is not among the
        // descendants that findChildViewById searches, so it is taken directly.
        ConstraintLayout contentRoot = (ConstraintLayout) rootView;

        // These lookups run after contentRoot is taken. A top view of the wrong type therefore
        // throws ClassCastException before tv_go, tv_status or tv_top_title are checked.
        id = R.id.tv_go;
        TextView tvGo = ((TextView) ViewBindings.findChildViewById(rootView, id));
        if (tvGo == null) {
            break missingId;
        }

        id = R.id.tv_status;
        TextView tvStatus = ((TextView) ViewBindings.findChildViewById(rootView, id));
        if (tvStatus == null) {
            break missingId;
        }

        id = R.id.tv_top_title;
        TextView tvTopTitle = ((TextView) ViewBindings.findChildViewById(rootView, id));
        if (tvTopTitle == null) {
            break missingId;
        }

        // The fourteen arguments follow the constructor's parameter order, not the lookup order,
        // with contentRoot placed before the three text views in both.
        return new ResultBinding((ConstraintLayout) rootView, addTime10Layout, addTime30Layout, actionBack,
                speedTestButton, ivStatus, layoutAd, layoutAddTime, layoutConnectBanner, layoutTop, contentRoot,
                tvGo, tvStatus, tvTopTitle);
      }
      // Only reachable by breaking out of the block above. The message gives the resource name of
      // the id stored last.
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

}
