/*
 * Wraps a FrameLayout root that has no children to look up. bind only casts the given view, and
 * fragmentContainer is that same root under a second name.
 */
package app.bindings.mobile;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binds fragment_tab, whose root is the FrameLayout the tab's fragments are placed in.
 */
public final class FragmentHostBinding implements ViewBinding {
    @NonNull private final FrameLayout root;

    @NonNull public final FrameLayout fragmentContainer;

    private FragmentHostBinding(@NonNull FrameLayout root) {
        this.root = root;
        this.fragmentContainer = root;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static FragmentHostBinding bind(@NonNull View rootView) {
        // A root of any other view type fails this cast.
        return new FragmentHostBinding((FrameLayout) rootView);
    }
}
