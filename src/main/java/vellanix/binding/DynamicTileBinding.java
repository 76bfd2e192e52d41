/*
 * Holds typed references to the four views of the dynamic tile: a foreground view, a background
 * image, and two text views for title and subtitle. inflate adds the dynamic tile layout to a
 * parent and hands that parent to bind. bind looks up each child by ID in a fixed order and builds
 * the binding only once all four are present.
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

public final class DynamicTileBinding implements ViewBinding {
    @NonNull
    private final View root;

    @NonNull
    public final View foreground;

    @NonNull
    public final ImageView backgroundImage;

    @NonNull
    public final TextView subtitle;

    @NonNull
    public final TextView title;

    private DynamicTileBinding(@NonNull View root, @NonNull View foreground,
        @NonNull ImageView backgroundImage, @NonNull TextView subtitle, @NonNull TextView title) {
        this.root = root;
        this.foreground = foreground;
        this.backgroundImage = backgroundImage;
        this.subtitle = subtitle;
        this.title = title;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

    /**
     * The lookup order is foregroundView, tf2_background_image, tf2Subtitle, then tf2Title. For
     * example, with both text views missing, the message carries tf2Subtitle's resource name,
     * since the search stops there.
     */
    @NonNull
    public static DynamicTileBinding bind(@NonNull View rootView) {
        // Breaks out with the ID of the first required view that is missing.
        int id;
        missingId: {
            id = R.id.foregroundView;
            View foreground = ViewBindings.findChildViewById(rootView, id);
            if (foreground == null) {
                break missingId;
            }

            id = R.id.tf2_background_image;
            ImageView backgroundImage = ViewBindings.findChildViewById(rootView, id);
            if (backgroundImage == null) {
                break missingId;
            }

            id = R.id.tf2Subtitle;
            TextView subtitle = ViewBindings.findChildViewById(rootView, id);
            if (subtitle == null) {
                break missingId;
            }

            id = R.id.tf2Title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            return new DynamicTileBinding(rootView, foreground, backgroundImage, subtitle, title);
        }
        // getResourceName turns the numeric ID into its full resource name, so the message shows a
        // readable name rather than a number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static DynamicTileBinding inflate(@NonNull LayoutInflater inflater,
        @NonNull ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        inflater.inflate(R.layout.tf2_view_dynamic_tile, parent);
        return bind(parent);
    }
}
