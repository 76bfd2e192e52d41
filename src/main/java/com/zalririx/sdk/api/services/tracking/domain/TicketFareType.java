package com.zalririx.sdk.api.services.tracking.domain;

import com.google.gson.annotations.SerializedName;

/**
 * Fare type of a ticket.
 */
public enum TicketFareType {

    /**
     * The full fare.
     *
     */
    @SerializedName("full")
    FULL,

    /**
     * The half fare.
     *
     */
    @SerializedName("half")
    HALF,

    /**
     * The child fare.
     *
     */
    @SerializedName("child")
    CHILD,
}
