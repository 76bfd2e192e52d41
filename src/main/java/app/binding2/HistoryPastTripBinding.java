/*
 * Binds one past-trip row of the history list: a LinearLayout root with a ConstraintLayout named
 * main, departure and destination text with a disk view for each, check-in/check-out text, price
 * and currency text, and a bottom divider. inflate inflates the row layout and delegates to bind.
 * bind resolves all nine children by id in field order and constructs the binding only once every
 * lookup has succeeded, so no field is ever null.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import ch.sbb.mobile.android.vnext.featureeasyride.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class HistoryPastTripBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Typed as a plain View rather than a TextView, so only generic view properties apply without
     * a cast.
     */
    @NonNull
    public final View bottomDivider;

    @NonNull
    public final TextView checkInCheckOut;

    @NonNull
    public final TextView currency;

    @NonNull
    public final TextView departure;

    /**
     * departureDisk and destinationDisk are also plain Views, like bottomDivider.
     */
    @NonNull
    public final View departureDisk;

    @NonNull
    public final TextView destination;

    @NonNull
    public final View destinationDisk;

    @NonNull
    public final ConstraintLayout main;

    @NonNull
    public final TextView price;

    private HistoryPastTripBinding(@NonNull LinearLayout rootView, @NonNull View bottomDivider,
            @NonNull TextView checkInCheckOut, @NonNull TextView currency,
            @NonNull TextView departure, @NonNull View departureDisk,
            @NonNull TextView destination, @NonNull View destinationDisk,
            @NonNull ConstraintLayout main, @NonNull TextView price) {
        this.rootView = rootView;
        this.bottomDivider = bottomDivider;
        this.checkInCheckOut = checkInCheckOut;
        this.currency = currency;
        this.departure = departure;
        this.departureDisk = departureDisk;
        this.destination = destination;
        this.destinationDisk = destinationDisk;
        this.main = main;
        this.price = price;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static HistoryPastTripBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent provides layout params only; with attachToParent true, a null parent makes
        // addView throw.
        View root = inflater.inflate(R.layout.item_easy_ride_history_past_trip, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HistoryPastTripBinding bind(@NonNull View rootView) {
        // A missing view breaks out of the block with its id kept for the error message.
        int id;
        missingId: {
            id = R.id.bottomDivider;
            View bottomDivider = ViewBindings.findChildViewById(rootView, id);
            if (bottomDivider == null) {
                break missingId;
            }

            // The id is all lower case (checkincheckout) while the field is camel case, so
            // searching for the field name will not find the id.
            id = R.id.checkincheckout;
            TextView checkInCheckOut = ViewBindings.findChildViewById(rootView, id);
            if (checkInCheckOut == null) {
                break missingId;
            }

            id = R.id.currency;
            TextView currency = ViewBindings.findChildViewById(rootView, id);
            if (currency == null) {
                break missingId;
            }

            id = R.id.departure;
            TextView departure = ViewBindings.findChildViewById(rootView, id);
            if (departure == null) {
                break missingId;
            }

            id = R.id.departureDisk;
            View departureDisk = ViewBindings.findChildViewById(rootView, id);
            if (departureDisk == null) {
                break missingId;
            }

            id = R.id.destination;
            TextView destination = ViewBindings.findChildViewById(rootView, id);
            if (destination == null) {
                break missingId;
            }

            id = R.id.destinationDisk;
            View destinationDisk = ViewBindings.findChildViewById(rootView, id);
            if (destinationDisk == null) {
                break missingId;
            }

            id = R.id.main;
            // The generic result of findChildViewById is cast to ConstraintLayout on assignment,
            // so a view of another type under this id throws ClassCastException here instead of
            // reaching the break.
            ConstraintLayout main = ViewBindings.findChildViewById(rootView, id);
            if (main == null) {
                break missingId;
            }

            id = R.id.price;
            TextView price = ViewBindings.findChildViewById(rootView, id);
            if (price == null) {
                break missingId;
            }

            // Reached only if all nine lookups returned non-null. rootView must be a LinearLayout
            // or the cast throws.
            return new HistoryPastTripBinding((LinearLayout) rootView, bottomDivider,
                    checkInCheckOut, currency, departure, departureDisk, destination,
                    destinationDisk, main, price);
        }
        // Reached only through a break, with id still holding the id whose lookup returned null.
        // The NullPointerException carries its resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
