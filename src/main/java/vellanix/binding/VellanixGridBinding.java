/*
 * Binds a layout made of a single VellanixGridLayout, which serves as both the root and the grid
 * field.
 */
package vellanix.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import ch.ubique.sbb.lib.front.VellanixGridLayout;

public final class VellanixGridBinding implements ViewBinding {
    private final VellanixGridLayout root;

    @NonNull
    public final VellanixGridLayout grid;

    private VellanixGridBinding(@NonNull VellanixGridLayout root,
        @NonNull VellanixGridLayout grid) {
        this.root = root;
        this.grid = grid;
    }

    @Override
    @NonNull
    public VellanixGridLayout getRoot() {
        return root;
    }

    /**
     * Performs no child lookups: after the null check the view itself is cast, so grid and getRoot
     * return the same object.
     */
    @NonNull
    public static VellanixGridBinding bind(@NonNull View rootView) {
        // A null argument fails here with a message naming rootView.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The cast fails with ClassCastException unless the view passed in is a
        // VellanixGridLayout.
        VellanixGridLayout grid = (VellanixGridLayout) rootView;

        return new VellanixGridBinding((VellanixGridLayout) rootView, grid);
    }
}
