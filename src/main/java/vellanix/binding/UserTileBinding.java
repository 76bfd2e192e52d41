/*
 * Binds the user tile, the largest of the tile layouts. Beside the foreground view, background
 * image, title and subtitle, it holds four TouchPointView instances for the top, bottom, left and
 * right sides, plus an inner LinearLayout and a FrameLayout. inflate adds the user tile layout to
 * a parent and passes the parent to bind, which resolves ten IDs in a fixed order and builds the
 * binding once every one is found. All fields are final and set once, so a binding keeps pointing
 * at the views found at bind time.
 */
package vellanix.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.ubique.sbb.lib.R;
import ch.ubique.sbb.lib.views.TouchPointView;

public final class UserTileBinding implements ViewBinding {
    @NonNull
    private final View root;

    /**
     * Found under the foregroundView ID, while foregroundLayout below uses the separate
     * tf2foregroundView ID. These are distinct fields filled by distinct lookups.
     */
    @NonNull
    public final View foreground;

    /**
     * Looked up under tf2BackgroundImage, an ID different from the one DynamicTileBinding uses for
     * its background image.
     */
    @NonNull
    public final ImageView backgroundImage;

    @NonNull
    public final TextView subtitle;

    @NonNull
    public final TextView title;

    /**
     * The four touch points are looked up in the order bottom, left, right, top, the same order as
     * their constructor parameters.
     */
    @NonNull
    public final TouchPointView touchPointBottom;

    @NonNull
    public final TouchPointView touchPointLeft;

    @NonNull
    public final TouchPointView touchPointRight;

    @NonNull
    public final TouchPointView touchPointTop;

    @NonNull
    public final LinearLayout foregroundLayout;

    @NonNull
    public final FrameLayout frame;

    private UserTileBinding(@NonNull View root, @NonNull View foreground,
        @NonNull ImageView backgroundImage, @NonNull TextView subtitle, @NonNull TextView title,
        @NonNull TouchPointView touchPointBottom, @NonNull TouchPointView touchPointLeft,
        @NonNull TouchPointView touchPointRight, @NonNull TouchPointView touchPointTop,
        @NonNull LinearLayout foregroundLayout, @NonNull FrameLayout frame) {
        this.root = root;
        this.foreground = foreground;
        this.backgroundImage = backgroundImage;
        this.subtitle = subtitle;
        this.title = title;
        this.touchPointBottom = touchPointBottom;
        this.touchPointLeft = touchPointLeft;
        this.touchPointRight = touchPointRight;
        this.touchPointTop = touchPointTop;
        this.foregroundLayout = foregroundLayout;
        this.frame = frame;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

    /**
     * Runs ten lookups, and break leaves the labelled block as soon as one returns null. For
     * example, if tf2TouchPointLeft and tf2frame are both missing, id still holds
     * tf2TouchPointLeft when the block ends, and that name alone goes into the message.
     */
    @NonNull
    public static UserTileBinding bind(@NonNull View rootView) {
        // Breaks out with the ID of the first required view that is missing.
        int id;
        missingId: {
            id = R.id.foregroundView;
            View foreground = ViewBindings.findChildViewById(rootView, id);
            if (foreground == null) {
                break missingId;
            }

            id = R.id.tf2BackgroundImage;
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

            id = R.id.tf2TouchPointBottom;
            TouchPointView touchPointBottom = ViewBindings.findChildViewById(rootView, id);
            if (touchPointBottom == null) {
                break missingId;
            }

            id = R.id.tf2TouchPointLeft;
            TouchPointView touchPointLeft = ViewBindings.findChildViewById(rootView, id);
            if (touchPointLeft == null) {
                break missingId;
            }

            id = R.id.tf2TouchPointRight;
            TouchPointView touchPointRight = ViewBindings.findChildViewById(rootView, id);
            if (touchPointRight == null) {
                break missingId;
            }

            id = R.id.tf2TouchPointTop;
            TouchPointView touchPointTop = ViewBindings.findChildViewById(rootView, id);
            if (touchPointTop == null) {
                break missingId;
            }

            id = R.id.tf2foregroundView;
            LinearLayout foregroundLayout = ViewBindings.findChildViewById(rootView, id);
            if (foregroundLayout == null) {
                break missingId;
            }

            id = R.id.tf2frame;
            FrameLayout frame = ViewBindings.findChildViewById(rootView, id);
            if (frame == null) {
                break missingId;
            }

            // Reached only when all ten lookups returned views; rootView itself becomes the root,
            // whatever its type.
            return new UserTileBinding(rootView, foreground, backgroundImage, subtitle, title,
                    touchPointBottom, touchPointLeft, touchPointRight, touchPointTop,
                    foregroundLayout, frame);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static UserTileBinding inflate(@NonNull LayoutInflater inflater,
        @NonNull ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // inflate returns the binding of parent, so getRoot gives back the same ViewGroup that was
        // passed in.
        inflater.inflate(R.layout.tf2_view_user_tile, parent);
        return bind(parent);
    }
}
