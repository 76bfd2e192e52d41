/*
 * Binds a profile screen whose ConstraintLayout root holds a fragment container, a
 * ProfileHeaderView, two Space views and an SbbToolbar. bind checks the five ids in a fixed order
 * and returns a binding only when all of them are present. Otherwise it throws with the resource
 * name of the first missing id.
 */
package app.binding;

import android.view.View;
import android.widget.Space;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.common.views.profile.ProfileHeaderView;
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbToolbar;

public final class ProfileBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    /**
     * Bound from the platform id android.R.id.content, typed as FragmentContainerView, whereas the
     * other screens here bind the same id as a FrameLayout.
     */
    public final FragmentContainerView contentContainer;

    public final ProfileHeaderView header;

    public final Space space;

    public final Space space2;

    public final SbbToolbar toolbar;

    private ProfileBinding(ConstraintLayout rootView,
            FragmentContainerView contentContainer, ProfileHeaderView header,
            Space space, Space space2, SbbToolbar toolbar) {
        this.rootView = rootView;
        this.contentContainer = contentContainer;
        this.header = header;
        this.space = space;
        this.space2 = space2;
        this.toolbar = toolbar;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ProfileBinding bind(View rootView) {
        // Leaving the block means the view with the current id was not found.
        int id;
        missingId: {
            // The content id is looked up first, so a layout that lacks it is reported as missing
            // the content id even if later views are absent too.
            id = android.R.id.content;
            FragmentContainerView contentContainer = ViewBindings.findChildViewById(rootView, id);
            if (contentContainer == null) {
                break missingId;
            }

            id = ch.sbb.mobile.android.vnext.R.id.header;
            ProfileHeaderView header = ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missingId;
            }

            id = ch.sbb.mobile.android.vnext.R.id.space;
            Space space = ViewBindings.findChildViewById(rootView, id);
            if (space == null) {
                break missingId;
            }

            id = ch.sbb.mobile.android.vnext.R.id.space2;
            Space space2 = ViewBindings.findChildViewById(rootView, id);
            if (space2 == null) {
                break missingId;
            }

            // The toolbar id is taken from ch.ubique.sbb.lib.R, unlike the header and space ids,
            // which come from the vnext R class.
            id = ch.ubique.sbb.lib.R.id.toolbar;
            SbbToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // The root is cast to ConstraintLayout here; a root of a different type throws
            // ClassCastException.
            return new ProfileBinding((ConstraintLayout) rootView, contentContainer, header, space,
                    space2, toolbar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
