/*
 * Binds the per-app proxy screen's layout to typed fields: back and save buttons, two mode rows
 * with their switch images, and the app list. inflate creates the layout, attaches it to the
 * parent only when asked, and passes the top view to bind. bind looks up the seven children by id
 * in a fixed order. It either builds the binding or throws a NullPointerException naming the first
 * id it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draremex.coummi.stable.R;

/**
 * View-Binding-Klasse für {@code activity_app_proxy.xml}.
 */
public final class AppProxyBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final ImageView backButton;

    /**
     * Looked up by the layout_mode_apps id. appsSwitch is a separate lookup, by
     * iv_apps_proxy_switch.
     */
    @NonNull
    public final ConstraintLayout appsButton;

    @NonNull
    public final ImageView appsSwitch;

    /**
     * Looked up by the layout_mode_global id. globalSwitch is a separate lookup, by
     * iv_global_proxy_switch.
     */
    @NonNull
    public final ConstraintLayout globalButton;

    @NonNull
    public final ImageView globalSwitch;

    @NonNull
    public final RecyclerView recyclerView;

    /**
     * Filled from the btn_complete id, the same id ActivityAddTimeBinding uses for btnShowAd. Each
     * lookup searches only its own root view, so both layouts can carry it.
     */
    @NonNull
    public final AppCompatButton saveButton;

    /**
     * The parameter order differs from the order in which bind looks the views up. bind passes
     * them by position, so its argument list must follow this signature.
     */
    public AppProxyBinding(@NonNull ConstraintLayout root, @NonNull ImageView backButton,
            @NonNull ConstraintLayout appsButton, @NonNull ImageView appsSwitch,
            @NonNull ConstraintLayout globalButton, @NonNull ImageView globalSwitch,
            @NonNull RecyclerView recyclerView, @NonNull AppCompatButton saveButton) {
        this.root = root;
        this.backButton = backButton;
        this.appsButton = appsButton;
        this.appsSwitch = appsSwitch;
        this.globalButton = globalButton;
        this.globalSwitch = globalSwitch;
        this.recyclerView = recyclerView;
        this.saveButton = saveButton;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

    @NonNull
    public static AppProxyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AppProxyBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_app_proxy, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AppProxyBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress. After a break it names the missing view in the
        // exception message.
        int id;
      missingId: {
        id = R.id.action_back;
        ImageView backButton = ((ImageView) ViewBindings.findChildViewById(rootView, id));
        if (backButton == null) {
            break missingId;
        }

        id = R.id.btn_complete;
        AppCompatButton saveButton = ((AppCompatButton) ViewBindings.findChildViewById(rootView, id));
        if (saveButton == null) {
            break missingId;
        }

        id = R.id.iv_apps_proxy_switch;
        ImageView appsSwitch = ((ImageView) ViewBindings.findChildViewById(rootView, id));
        if (appsSwitch == null) {
            break missingId;
        }

        id = R.id.iv_global_proxy_switch;
        ImageView globalSwitch = ((ImageView) ViewBindings.findChildViewById(rootView, id));
        if (globalSwitch == null) {
            break missingId;
        }

        id = R.id.layout_mode_apps;
        ConstraintLayout appsButton = ((ConstraintLayout) ViewBindings.findChildViewById(rootView, id));
        if (appsButton == null) {
            break missingId;
        }

        id = R.id.layout_mode_global;
        ConstraintLayout globalButton = ((ConstraintLayout) ViewBindings.findChildViewById(rootView, id));
        if (globalButton == null) {
            break missingId;
        }

        id = R.id.recycle_apps;
        RecyclerView recyclerView = ((RecyclerView) ViewBindings.findChildViewById(rootView, id));
        if (recyclerView == null) {
            break missingId;
        }

        // Reached only when all seven lookups succeeded. rootView must be a ConstraintLayout, or
        // the cast throws.
        return new AppProxyBinding((ConstraintLayout) rootView, backButton, appsButton, appsSwitch, globalButton, globalSwitch, recyclerView, saveButton);
      }
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

}
