/*
 * Wraps the departure tile layout so callers reach its foreground view and text view through typed
 * fields instead of repeated lookups. Callers either inflate the layout into a parent and bind
 * that parent, or call bind directly on a view that already holds the tile's children. Both routes
 * end in the private constructor, which only receives views that were found.
 */
package vellanix.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.ubique.sbb.lib.R;

public final class DepartureTileBinding implements ViewBinding {
    @NonNull
    private final View root;

    @NonNull
    public final View foreground;

    @NonNull
    public final TextView text;

    private DepartureTileBinding(@NonNull View root, @NonNull View foreground,
        @NonNull TextView text) {
        this.root = root;
        this.foreground = foreground;
        this.text = text;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

    /**
     * Looks up the foreground view first and the text second. The first ID that resolves to null
     * stops the search, so the exception names only that one view even if both are missing.
     */
    @NonNull
    public static DepartureTileBinding bind(@NonNull View rootView) {
        // Breaks out with the ID of the first required view that is missing.
        int id;
        missingId: {
            id = R.id.foregroundView;
            View foreground = ViewBindings.findChildViewById(rootView, id);
            if (foreground == null) {
                break missingId;
            }

            id = R.id.text;
            TextView text = ViewBindings.findChildViewById(rootView, id);
            if (text == null) {
                break missingId;
            }

            return new DepartureTileBinding(rootView, foreground, text);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static DepartureTileBinding inflate(@NonNull LayoutInflater inflater,
        @NonNull ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        inflater.inflate(R.layout.tf2_view_departure_tile, parent);
        return bind(parent);
    }
}
