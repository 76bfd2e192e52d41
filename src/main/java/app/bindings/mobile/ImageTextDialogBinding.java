/*
 * Collects a scroll-view root with its image, text and three buttons from an inflated view. bind
 * looks the children up by id in a fixed order, stops at the first one missing, and passes the
 * rest to the private constructor. rootView and scrollView are the same object.
 */
package app.bindings.mobile;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.common.R;
import com.google.android.material.button.MaterialButton;

/**
 * Views of layout dialog_simple: the scrolling root, an image, a text and three buttons.
 */
public final class ImageTextDialogBinding implements ViewBinding {
    @NonNull private final ScrollView rootView;
    @NonNull public final ScrollView scrollView;
    @NonNull public final ImageView image;
    @NonNull public final TextView text;
    @NonNull public final MaterialButton neutral;
    @NonNull public final MaterialButton negative;
    @NonNull public final MaterialButton positive;

    private ImageTextDialogBinding(@NonNull ScrollView rootView, @NonNull ImageView image, @NonNull TextView text,
            @NonNull MaterialButton neutral, @NonNull MaterialButton negative, @NonNull MaterialButton positive) {
        this.rootView = rootView;
        this.scrollView = rootView;
        this.image = image;
        this.text = text;
        this.neutral = neutral;
        this.negative = negative;
        this.positive = positive;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static ImageTextDialogBinding bind(@NonNull View rootView) {
        // The array order must match the indices cast below: 0 is the image, 1 the text, then
        // neutral, negative and positive.
        int[] ids = {R.id.image, R.id.text, R.id.neutral, R.id.negative, R.id.positive};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                // The message names the id of the child that is missing, for example only the text
                // view when it alone is absent, and later ids are not looked up.
                throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(ids[i])));
            }
        }
        return new ImageTextDialogBinding((ScrollView) rootView, (ImageView) views[0], (TextView) views[1],
                (MaterialButton) views[2], (MaterialButton) views[3], (MaterialButton) views[4]);
    }
}
