/*
 * Binds the views of the activity_sl layout into final fields. Either inflate method creates the
 * layout and calls bind, or a caller passes an inflated view to bind directly. bind looks up each
 * required child by id and either builds the binding or throws for the first id it cannot find.
 * root and contentRoot hold the same ConstraintLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draremex.coummi.stable.R;

/**
 * View-Binding-Klasse für {@code activity_sl.xml}.
 */
public final class ServerListBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final ImageView actionBack;

    /**
     * Bound to R.id.iv_bg.
     */
    @NonNull
    public final ImageView ivBackground;

    @NonNull
    public final ConstraintLayout layoutTop;

    @NonNull
    public final ConstraintLayout contentRoot;

    /**
     * Bound to R.id.recycle_service; this class sets neither an adapter nor a layout manager on
     * it.
     */
    @NonNull
    public final RecyclerView serviceList;

    @NonNull
    public final TextView tvSecurity;

    @NonNull
    public final TextView tvServersList;

    @NonNull
    public final TextView tvTopTitle;

    /**
     * The parameter order must match the argument order in bind. The three TextView parameters
     * share a type, so swapping them would compile but bind the wrong views.
     */
    public ServerListBinding(@NonNull ConstraintLayout root, @NonNull ImageView actionBack,
            @NonNull ImageView ivBackground, @NonNull ConstraintLayout layoutTop,
            @NonNull ConstraintLayout contentRoot, @NonNull RecyclerView serviceList,
            @NonNull TextView tvSecurity, @NonNull TextView tvServersList,
            @NonNull TextView tvTopTitle) {
        this.root = root;
        this.actionBack = actionBack;
        this.ivBackground = ivBackground;
        this.layoutTop = layoutTop;
        this.contentRoot = contentRoot;
        this.serviceList = serviceList;
        this.tvSecurity = tvSecurity;
        this.tvServersList = tvServersList;
        this.tvTopTitle = tvTopTitle;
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
    public static ServerListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ServerListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToRoot false the inflater returns the layout's own root, and parent, when
        // present, only supplies layout parameters until the optional addView below.
        View root = inflater.inflate(R.layout.activity_sl, parent, false);
        // A true attachToParent requires a non-null parent, since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ServerListBinding bind(@NonNull View rootView) {
        int id;
      // Any missing view breaks out of this block and skips the return, so control reaches the
      // throw only with id set to that view's id.
      missingId: {
        id = R.id.action_back;
        ImageView actionBack = ((ImageView) ViewBindings.findChildViewById(rootView, id));
        if (actionBack == null) {
            break missingId;
        }

        id = R.id.iv_bg;
        ImageView ivBackground = ((ImageView) ViewBindings.findChildViewById(rootView, id));
        if (ivBackground == null) {
            break missingId;
        }

        id = R.id.layout_top;
        ConstraintLayout layoutTop = ((ConstraintLayout) ViewBindings.findChildViewById(rootView, id));
        if (layoutTop == null) {
            break missingId;
        }

        // This is not a lookup but a cast of rootView itself; it throws ClassCastException if the
        // layout's root is not a ConstraintLayout.
        ConstraintLayout contentRoot = (ConstraintLayout) rootView;

        id = R.id.recycle_service;
        RecyclerView serviceList = ((RecyclerView) ViewBindings.findChildViewById(rootView, id));
        if (serviceList == null) {
            break missingId;
        }

        id = R.id.tv_security;
        TextView tvSecurity = ((TextView) ViewBindings.findChildViewById(rootView, id));
        if (tvSecurity == null) {
            break missingId;
        }

        id = R.id.tv_servers_list;
        TextView tvServersList = ((TextView) ViewBindings.findChildViewById(rootView, id));
        if (tvServersList == null) {
            break missingId;
        }

        id = R.id.tv_top_title;
        TextView tvTopTitle = ((TextView) ViewBindings.findChildViewById(rootView, id));
        if (tvTopTitle == null) {
            break missingId;
        }

        return new ServerListBinding((ConstraintLayout) rootView, actionBack, ivBackground, layoutTop, contentRoot,
                serviceList, tvSecurity, tvServersList, tvTopTitle);
      }
      // For example, if recycle_service is absent, the block is left there and the message gives
      // R.id.recycle_service by its full resource name; tv_security and the later views are never
      // looked up.
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

}
