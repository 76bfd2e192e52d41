/*
 * Binds the location tile, giving typed fields for its foreground view, an icon image and a text
 * view. The inflate route adds the location tile layout to the given parent and binds that parent,
 * so the binding's root is the parent. bind alone can be used on any view whose children carry the
 * three IDs.
 */
package vellanix.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.ubique.sbb.lib.R;

public final class LocationTileBinding implements ViewBinding {
    @NonNull
    private final View root;

    @NonNull
    public final View foreground;

    @NonNull
    public final ImageView locationIcon;

    @NonNull
    public final TextView locationText;

    private LocationTileBinding(@NonNull View root, @NonNull View foreground,
        @NonNull ImageView locationIcon, @NonNull TextView locationText) {
        this.root = root;
        this.foreground = foreground;
        this.locationIcon = locationIcon;
        this.locationText = locationText;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

    /**
     * Checks foregroundView, then tf2LocationIcon, then tf2LocationText. Each found view is cast
     * to its field's type, so an ID on a view of the wrong class fails with a ClassCastException
     * rather than the missing-view message.
     */
    @NonNull
    public static LocationTileBinding bind(@NonNull View rootView) {
        // Breaks out with the ID of the first required view that is missing.
        int id;
        missingId: {
            id = R.id.foregroundView;
            View foreground = ViewBindings.findChildViewById(rootView, id);
            if (foreground == null) {
                break missingId;
            }

            id = R.id.tf2LocationIcon;
            ImageView locationIcon = ViewBindings.findChildViewById(rootView, id);
            if (locationIcon == null) {
                break missingId;
            }

            id = R.id.tf2LocationText;
            TextView locationText = ViewBindings.findChildViewById(rootView, id);
            if (locationText == null) {
                break missingId;
            }

            return new LocationTileBinding(rootView, foreground, locationIcon, locationText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static LocationTileBinding inflate(@NonNull LayoutInflater inflater,
        @NonNull ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // Views are attached to parent during inflation, so binding parent finds them.
        inflater.inflate(R.layout.tf2_view_location_tile, parent);
        return bind(parent);
    }
}
