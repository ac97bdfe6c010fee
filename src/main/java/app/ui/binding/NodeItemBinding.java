/*
 * Holds typed references to the item_node layout: a LinearLayout root and a single TextView.
 * inflate and inflateWithParent inflate item_node and call bind on its root, and bind can also be
 * called directly. bind throws naming tv_name when that child is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draremex.coummi.stable.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * ViewBinding class for R.layout.item_node
 */
public final class NodeItemBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TextView tvName;

    public NodeItemBinding(
        @NonNull LinearLayout rootView,
        @NonNull TextView tvName
    ) {
        this.rootView = rootView;
        this.tvName = tvName;
    }

    @NonNull
    public LinearLayout getRootLayout() {
        return rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static NodeItemBinding bind(@NonNull View view) {
        // Holds the ID being looked up, so the failure path can report it after the break.
        int id;
        missingId:
        {
            id = R.id.tv_name;
            TextView tvName = ViewBindings.findChildViewById(view, id);
            if (tvName == null) {
                break missingId;
            }

            // The cast throws ClassCastException unless the view is a LinearLayout.
            return new NodeItemBinding((LinearLayout) view, tvName);
        }
        // The only path here is a missing tv_name, so the message always names that ID.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static NodeItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflateWithParent(inflater, null, false);
    }

    @NonNull
    public static NodeItemBinding inflateWithParent(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Not attached during inflation, so that inflate returns the item_node root for bind
        // instead of the parent.
        View view = inflater.inflate(R.layout.item_node, parent, false);
        if (attachToParent) {
            // parent must be non-null here.
            parent.addView(view);
        }
        return bind(view);
    }
}
