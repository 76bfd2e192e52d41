/*
 * Binds the handle layout, exposing its bar as a FrameLayout and its touch line as a plain View.
 * Unlike the tile bindings it looks up no foreground view. Otherwise it follows the same route:
 * inflate places the handle layout's views in the parent, and bind resolves both IDs under that
 * parent or throws, naming the first one missing.
 */
package vellanix.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.ubique.sbb.lib.R;

public final class HandleBinding implements ViewBinding {
    @NonNull
    private final View root;

    @NonNull
    public final FrameLayout handleBar;

    @NonNull
    public final View handleTouchLine;

    private HandleBinding(@NonNull View root, @NonNull FrameLayout handleBar,
        @NonNull View handleTouchLine) {
        this.root = root;
        this.handleBar = handleBar;
        this.handleTouchLine = handleTouchLine;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

    /**
     * Returns a binding only when both tf2EditHandleBar and tf2EditHandleTouchLine are found. The
     * bar is checked first, so a layout missing both reports the bar.
     */
    @NonNull
    public static HandleBinding bind(@NonNull View rootView) {
        // Breaks out with the ID of the first required view that is missing.
        int id;
        missingId: {
            id = R.id.tf2EditHandleBar;
            FrameLayout handleBar = ViewBindings.findChildViewById(rootView, id);
            if (handleBar == null) {
                break missingId;
            }

            id = R.id.tf2EditHandleTouchLine;
            View handleTouchLine = ViewBindings.findChildViewById(rootView, id);
            if (handleTouchLine == null) {
                break missingId;
            }

            return new HandleBinding(rootView, handleBar, handleTouchLine);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static HandleBinding inflate(@NonNull LayoutInflater inflater,
        @NonNull ViewGroup parent) {
        // A null parent fails here with a NullPointerException named parent, before anything is
        // inflated.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        inflater.inflate(R.layout.tf2_view_handle, parent);
        return bind(parent);
    }
}
