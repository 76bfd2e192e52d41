/*
 * Holds a chevron image and two text views of a traveler row whose root is a
 * RoundConstraintLayout. bind finds the three by id in order, throws naming the first one that is
 * absent, and returns the binding only when all exist.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.R;
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundConstraintLayout;

/**
 * Binding for a traveler item view
 */
public final class TravelerItemBinding implements ViewBinding {
    @NonNull
    private final RoundConstraintLayout rootView;

    @NonNull
    public final ImageView travelerChevron;

    @NonNull
    public final TextView travelerMideTixTravelCards;

    @NonNull
    public final TextView travelerName;

    private TravelerItemBinding(
        @NonNull RoundConstraintLayout rootView,
        @NonNull ImageView travelerChevron,
        @NonNull TextView travelerMideTixTravelCards,
        @NonNull TextView travelerName
    ) {
        this.rootView = rootView;
        this.travelerChevron = travelerChevron;
        this.travelerMideTixTravelCards = travelerMideTixTravelCards;
        this.travelerName = travelerName;
    }

    @Override
    @NonNull
    public RoundConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Example: with travelerChevron present and travelerMideTixTravelCards absent, the second
     * check breaks, id still holds that view's id, and travelerName is never looked up.
     */
    @NonNull
    public static TravelerItemBinding bind(@NonNull View rootView) {
        // Declared before the block so the error path can read the last id tried.
        int id;
        missingId:
        {
            id = R.id.travelerChevron;
            ImageView travelerChevron = ViewBindings.findChildViewById(rootView, id);
            if (travelerChevron == null) {
                break missingId;
            }

            id = R.id.travelerMideTixTravelCards;
            TextView travelerMideTixTravelCards = ViewBindings.findChildViewById(rootView, id);
            if (travelerMideTixTravelCards == null) {
                break missingId;
            }

            id = R.id.travelerName;
            TextView travelerName = ViewBindings.findChildViewById(rootView, id);
            if (travelerName == null) {
                break missingId;
            }

            // Requires a RoundConstraintLayout root; any other root type throws ClassCastException
            // here, even if all three children were found.
            return new TravelerItemBinding((RoundConstraintLayout) rootView, travelerChevron,
                    travelerMideTixTravelCards, travelerName);
        }
        // getResourceName gives a package:id/entry string for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
