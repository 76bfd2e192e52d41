package com.zalririx.sdk.api.services.tracking.domain;

import com.google.gson.annotations.SerializedName;

/**
 * Define the current state of the tracker and its tickets:
 * NOT_LOADED: Initial when user did check-in (has not completed so far) => tickets cannot be shown.
 * CHECK_IN: User has entered a station and its tickets have been loaded but journey has not started yet => tickets can be shown.
 * TRACKING: User has started his journey => tickets can be shown.
 * CHECKOUT: User has stopped his journey but tickets have not been finalized yet by server => tickets can be shown.
 * CLOSING: Pending event is done when closing the user journey => tickets can be shown (eg for empty journey).
 * CLOSED: Internally used, the tracker is closed => tickets cannot be shown.
 */
public enum TrackerState {

    /**
     * Constants are in lifecycle order, from NOT_LOADED through CLOSED. The wire names are lower
     * snake case, so check any ordinal-based logic before reordering.
     */
    @SerializedName("not_loaded")
    NOT_LOADED,

    @SerializedName("check_in")
    CHECK_IN,

    @SerializedName("tracking")
    TRACKING,

    /**
     * CHECKOUT is the state that triggers CheckoutWarningListener.
     */
    @SerializedName("checkout")
    CHECKOUT,

    @SerializedName("closing")
    CLOSING,

    /**
     * Internal-only state. Tickets must not be shown once the tracker is here.
     */
    @SerializedName("closed")
    CLOSED,
}
