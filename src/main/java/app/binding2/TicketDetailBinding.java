/*
 * Binds the ticket detail screen. Its ConstraintLayout root holds a toolbar, a loading view, a
 * scrollable ticket-data area, a header block with user name and validity text, and ticket text
 * fields such as class, departure station, fare networks, id, user name and birth date. It also
 * holds a QR code image, a travel-time Chronometer and two Space views. Only bind is provided, so
 * the layout is inflated elsewhere and its root passed in. bind looks up twenty-two children by id
 * in a fixed order and throws on the first missing one; otherwise it constructs the binding with
 * those children plus the root.
 */
package app.binding2;

import android.view.View;
import android.widget.Chronometer;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import ch.sbb.mobile.android.vnext.featureeasyride.R;
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbLoadingView;
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbToolbar;
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundImageView;
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundLinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TicketDetailBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Looked up with the framework id android.R.id.content rather than an id from this module's R,
     * so the layout must give this ConstraintLayout that id.
     */
    @NonNull
    public final ConstraintLayout content;

    @NonNull
    public final NestedScrollView ticketData;

    @NonNull
    public final RoundLinearLayout travelTimeContainer;

    @NonNull
    public final RoundLinearLayout header;

    @NonNull
    public final TextView headerMideTixTravelCards;

    @NonNull
    public final TextView headerTicketValidityDuration;

    @NonNull
    public final TextView headerTicketValidityRegion;

    @NonNull
    public final TextView headerUserName;

    @NonNull
    public final SbbLoadingView loadingView;

    /**
     * Filled from the view with id space, while the field named space is filled from id space2.
     */
    @NonNull
    public final Space secondSpace;

    @NonNull
    public final Space space;

    @NonNull
    public final TextView stringTicket;

    @NonNull
    public final TextView ticketClass;

    @NonNull
    public final TextView ticketDepartureStation;

    @NonNull
    public final TextView ticketFareNetworks;

    @NonNull
    public final TextView ticketId;

    @NonNull
    public final RoundImageView ticketQrCode;

    @NonNull
    public final TextView ticketUserBirthdate;

    @NonNull
    public final TextView ticketUserName;

    @NonNull
    public final TextView ticketValidityDescription;

    @NonNull
    public final SbbToolbar toolbar;

    /**
     * A Chronometer; this class sets no base and starts nothing, so what it shows depends on the
     * caller.
     */
    @NonNull
    public final Chronometer travelTime;

    private TicketDetailBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout content,
            @NonNull NestedScrollView ticketData, @NonNull RoundLinearLayout travelTimeContainer,
            @NonNull RoundLinearLayout header, @NonNull TextView headerMideTixTravelCards,
            @NonNull TextView headerTicketValidityDuration,
            @NonNull TextView headerTicketValidityRegion, @NonNull TextView headerUserName,
            @NonNull SbbLoadingView loadingView, @NonNull Space secondSpace, @NonNull Space space,
            @NonNull TextView stringTicket, @NonNull TextView ticketClass,
            @NonNull TextView ticketDepartureStation, @NonNull TextView ticketFareNetworks,
            @NonNull TextView ticketId, @NonNull RoundImageView ticketQrCode,
            @NonNull TextView ticketUserBirthdate, @NonNull TextView ticketUserName,
            @NonNull TextView ticketValidityDescription, @NonNull SbbToolbar toolbar,
            @NonNull Chronometer travelTime) {
        this.rootView = rootView;
        this.content = content;
        this.ticketData = ticketData;
        this.travelTimeContainer = travelTimeContainer;
        this.header = header;
        this.headerMideTixTravelCards = headerMideTixTravelCards;
        this.headerTicketValidityDuration = headerTicketValidityDuration;
        this.headerTicketValidityRegion = headerTicketValidityRegion;
        this.headerUserName = headerUserName;
        this.loadingView = loadingView;
        this.secondSpace = secondSpace;
        this.space = space;
        this.stringTicket = stringTicket;
        this.ticketClass = ticketClass;
        this.ticketDepartureStation = ticketDepartureStation;
        this.ticketFareNetworks = ticketFareNetworks;
        this.ticketId = ticketId;
        this.ticketQrCode = ticketQrCode;
        this.ticketUserBirthdate = ticketUserBirthdate;
        this.ticketUserName = ticketUserName;
        this.ticketValidityDescription = ticketValidityDescription;
        this.toolbar = toolbar;
        this.travelTime = travelTime;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TicketDetailBinding bind(@NonNull View rootView) {
        // A missing view breaks out of the block with its id kept for the error message.
        int id;
        missingId: {
            // findChildViewById searches only descendants of rootView, so the root itself cannot
            // satisfy this lookup even if it carried the content id.
            id = android.R.id.content;
            ConstraintLayout content = ViewBindings.findChildViewById(rootView, id);
            if ( content== null) {
                break missingId;
            }

            // Layout ids here carry an bravaZo prefix that the fields drop, for example
            // bravaZoTicketData maps to ticketData.
            id = R.id.bravaZoTicketData;
             // As with every lookup here, the generic result is cast to the declared type on
             // assignment, so a view of another type under the id throws ClassCastException rather
             // than reaching the break.
             NestedScrollView ticketData = ViewBindings.findChildViewById(rootView, id);
            if (ticketData == null) {
                break missingId;
            }

            id = R.id.bravaZoTravelTimeContainer;
             RoundLinearLayout travelTimeContainer = ViewBindings.findChildViewById(rootView, id);
            if (travelTimeContainer == null) {
                break missingId;
            }

            id = R.id.header;
             RoundLinearLayout header = ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missingId;
            }

            id = R.id.headerMideTixTravelCards;
             TextView headerMideTixTravelCards = ViewBindings.findChildViewById(rootView, id);
            if (headerMideTixTravelCards == null) {
                break missingId;
            }

            id = R.id.headerTicketValidityDuration;
             TextView headerTicketValidityDuration = ViewBindings.findChildViewById(rootView, id);
            if (headerTicketValidityDuration == null) {
                break missingId;
            }

            id = R.id.headerTicketValidityRegion;
             TextView headerTicketValidityRegion = ViewBindings.findChildViewById(rootView, id);
            if (headerTicketValidityRegion == null) {
                break missingId;
            }

            id = R.id.headerUserName;
             TextView headerUserName = ViewBindings.findChildViewById(rootView, id);
            if (headerUserName == null) {
                break missingId;
            }

            id = R.id.loadingView;
             SbbLoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
            if (loadingView == null) {
                break missingId;
            }

            id = R.id.space;
             // Note the crossover: id space goes to secondSpace here and id space2 goes to space
             // below. The constructor takes secondSpace before space, matching these locals.
             Space secondSpace = ViewBindings.findChildViewById(rootView, id);
            if (secondSpace == null) {
                break missingId;
            }

            id = R.id.space2;
             Space space = ViewBindings.findChildViewById(rootView, id);
            if (space == null) {
                break missingId;
            }

            id = R.id.stringTicket;
             TextView stringTicket = ViewBindings.findChildViewById(rootView, id);
            if (stringTicket == null) {
                break missingId;
            }

            id = R.id.ticketClass;
             TextView ticketClass = ViewBindings.findChildViewById(rootView, id);
            if (ticketClass == null) {
                break missingId;
            }

            id = R.id.ticketDepartureStation;
             TextView ticketDepartureStation = ViewBindings.findChildViewById(rootView, id);
            if (ticketDepartureStation == null) {
                break missingId;
            }

            id = R.id.ticketFareNetworks;
             TextView ticketFareNetworks = ViewBindings.findChildViewById(rootView, id);
            if (ticketFareNetworks == null) {
                break missingId;
            }

            id = R.id.ticketId;
             TextView ticketId = ViewBindings.findChildViewById(rootView, id);
            if (ticketId == null) {
                break missingId;
            }

            id = R.id.ticketQrCode;
             RoundImageView ticketQrCode = ViewBindings.findChildViewById(rootView, id);
            if (ticketQrCode == null) {
                break missingId;
            }

            id = R.id.ticketUserBirthdate;
             TextView ticketUserBirthdate = ViewBindings.findChildViewById(rootView, id);
            if (ticketUserBirthdate == null) {
                break missingId;
            }

            id = R.id.ticketUserName;
             TextView ticketUserName = ViewBindings.findChildViewById(rootView, id);
            if (ticketUserName == null) {
                break missingId;
            }

            id = R.id.ticketValidityDescription;
             TextView ticketValidityDescription = ViewBindings.findChildViewById(rootView, id);
            if (ticketValidityDescription == null) {
                break missingId;
            }

            id = R.id.toolbar;
             SbbToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.travelTime;
             Chronometer travelTime = ViewBindings.findChildViewById(rootView, id);
            if (travelTime == null) {
                break missingId;
            }

            // The root cast requires a ConstraintLayout. The arguments must follow the
            // constructor's order, and swapping two adjacent parameters of the same type, such as
            // two of the many TextViews, would still compile.
            return new TicketDetailBinding((ConstraintLayout) rootView, content, ticketData,
                    travelTimeContainer, header, headerMideTixTravelCards,
                    headerTicketValidityDuration, headerTicketValidityRegion, headerUserName,
                    loadingView, secondSpace, space, stringTicket, ticketClass,
                    ticketDepartureStation, ticketFareNetworks, ticketId, ticketQrCode,
                    ticketUserBirthdate, ticketUserName, ticketValidityDescription, toolbar,
                    travelTime);
        }
        // Reached only via a break. For example, if header and toolbar are both missing, header
        // comes first in lookup order, so the message names header and toolbar is never searched.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
