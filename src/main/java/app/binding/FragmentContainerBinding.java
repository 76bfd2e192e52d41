/*
 * Wraps a root that is itself the fragment container, so getRoot and the single field return the
 * same view. bind does no child lookup; it only checks for null and casts.
 */
package app.binding;

import android.view.View;

import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

public final class FragmentContainerBinding implements ViewBinding {
    private final FragmentContainerView rootView;

    public final FragmentContainerView fragmentContainer;

    private FragmentContainerBinding(FragmentContainerView rootView,
            FragmentContainerView fragmentContainer) {
        this.rootView = rootView;
        this.fragmentContainer = fragmentContainer;
    }

    @Override
    public FragmentContainerView getRoot() {
        return rootView;
    }

    public static FragmentContainerBinding bind(View rootView) {
        // The explicit check throws NullPointerException with the message rootView before any
        // cast. A non-null view of another type fails the cast with ClassCastException.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        FragmentContainerView fragmentContainer = (FragmentContainerView) rootView;
        return new FragmentContainerBinding((FragmentContainerView) rootView, fragmentContainer);
    }
}
