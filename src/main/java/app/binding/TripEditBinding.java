/*
 * Binds a trip edit view tree built elsewhere. It exposes an add-image text view, a delete text
 * view, a footer container, a title and a fragment container named vellaNixFragmentContainer. bind
 * looks the five views up under the root in a fixed order. It either builds the binding or throws,
 * naming the first absent ID.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;

import ch.sbb.mobile.android.vnext.R;
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundLinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TripEditBinding implements ViewBinding {

    /**
     * Private and returned as a ConstraintLayout by getRoot; bind casts the given root to that
     * type.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView addImage;

    @NonNull
    public final TextView deleteTile;

    @NonNull
    public final RoundLinearLayout editFooter;

    @NonNull
    public final TextView editTitle;

    /**
     * A FragmentContainerView, so fragments can be hosted under this ID; the binding only holds
     * the reference.
     */
    @NonNull
    public final FragmentContainerView vellaNixFragmentContainer;

    /**
     * Arguments are matched by position and three of them are TextViews, so swapping addImage,
     * deleteTile or editTitle in a call still compiles.
     */
    private TripEditBinding(@NonNull ConstraintLayout rootView,
                            @NonNull TextView addImage,
                            @NonNull TextView deleteTile,
                            @NonNull RoundLinearLayout editFooter,
                            @NonNull TextView editTitle,
                            @NonNull FragmentContainerView vellaNixFragmentContainer) {
        this.rootView = rootView;
        this.addImage = addImage;
        this.deleteTile = deleteTile;
        this.editFooter = editFooter;
        this.editTitle = editTitle;
        this.vellaNixFragmentContainer = vellaNixFragmentContainer;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TripEditBinding bind(@NonNull View rootView) {
        int id;
        // Each null lookup breaks out with id left on the failed ID; the lookups after it never
        // run.
        missingId: {
            id = R.id.addImage;
            TextView addImage = ViewBindings.findChildViewById(rootView, id);
            if (addImage == null) {
                break missingId;
            }

            id = R.id.deleteTile;
            TextView deleteTile = ViewBindings.findChildViewById(rootView, id);
            if (deleteTile == null) {
                break missingId;
            }

            id = R.id.editFooter;
            RoundLinearLayout editFooter = ViewBindings.findChildViewById(rootView, id);
            if (editFooter == null) {
                break missingId;
            }

            id = R.id.editTitle;
            TextView editTitle = ViewBindings.findChildViewById(rootView, id);
            if (editTitle == null) {
                break missingId;
            }

            id = R.id.vellaNixFragmentContainer;
            FragmentContainerView vellaNixFragmentContainer = ViewBindings.findChildViewById(rootView, id);
            if (vellaNixFragmentContainer == null) {
                break missingId;
            }

            // Reached only when all five views were found. A root that is not a ConstraintLayout
            // makes the cast throw ClassCastException.
            return new TripEditBinding((ConstraintLayout) rootView, addImage, deleteTile, editFooter,
                    editTitle, vellaNixFragmentContainer);
        }
        // The message uses the full resource name, not the raw number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
