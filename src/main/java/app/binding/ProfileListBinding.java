/*
 * Looks up a list, a profile header, two spacers and a toolbar under a ConstraintLayout root and
 * holds them as final fields. bind checks each id in order and throws on the first absent one,
 * naming it; otherwise it builds the binding through the private constructor.
 */
package app.binding;

import android.view.View;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.R;
import ch.sbb.mobile.android.vnext.common.views.profile.ProfileHeaderView;
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbToolbar;

/**
 * Binding for a list with a profile header
 */
public final class ProfileListBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Looked up under the platform content id, not an id named list, and cast to RecyclerView.
     */
    @NonNull
    public final RecyclerView list;

    @NonNull
    public final ProfileHeaderView header;

    @NonNull
    public final Space space;

    /**
     * Found under the id space2, so the field name and the id differ.
     */
    @NonNull
    public final Space secondSpace;

    @NonNull
    public final SbbToolbar toolbar;

    private ProfileListBinding(
        @NonNull ConstraintLayout rootView,
        @NonNull RecyclerView list,
        @NonNull ProfileHeaderView header,
        @NonNull Space space,
        @NonNull Space secondSpace,
        @NonNull SbbToolbar toolbar
    ) {
        this.rootView = rootView;
        this.list = list;
        this.header = header;
        this.space = space;
        this.secondSpace = secondSpace;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Precondition: rootView is a ConstraintLayout. Lookup order is list, header, space, space2,
     * toolbar. For example, if space2 is absent, id holds space2's id at the break and the message
     * names it, while toolbar is never searched.
     */
    @NonNull
    public static ProfileListBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = android.R.id.content;
            RecyclerView list = ViewBindings.findChildViewById(rootView, id);
            if (list == null) {
                break missingId;
            }

            id = R.id.header;
            ProfileHeaderView header = ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missingId;
            }

            id = R.id.space;
            Space space = ViewBindings.findChildViewById(rootView, id);
            if (space == null) {
                break missingId;
            }

            id = R.id.space2;
            Space secondSpace = ViewBindings.findChildViewById(rootView, id);
            if (secondSpace == null) {
                break missingId;
            }

            // Like the list's platform id, this one comes from outside the screen's own id class.
            id = ch.ubique.sbb.lib.R.id.toolbar;
            SbbToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            return new ProfileListBinding((ConstraintLayout) rootView, list, header, space, secondSpace,
                    toolbar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
