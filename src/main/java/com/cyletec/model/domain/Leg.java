/*
 * Immutable value that Gson maps through the identifier, departure and arrival keys; the stops are
 * held by reference, and nothing checks that both are set.
 */
package com.cyletec.model.domain;

import com.google.gson.annotations.SerializedName;

/**
 * One leg of a journey, from a departure stop to an arrival stop.
 */
public class Leg {

    @SerializedName("identifier")
    private final String identifier;

    @SerializedName("departure")
    private final Stop departure;

    @SerializedName("arrival")
    private final Stop arrival;

    /**
     * Parameter order is identifier, departure, arrival; swapping the two Stop arguments compiles
     * and reverses the leg.
     */
    public Leg(final String identifier, final Stop departure, final Stop arrival) {
        this.identifier = identifier;
        this.departure = departure;
        this.arrival = arrival;
    }

    public String getIdentifier() {
        return identifier;
    }

    public Stop getDeparture() {
        return departure;
    }

    public Stop getArrival() {
        return arrival;
    }
}
