package com.zalririx.sdk.internal.domains.events;

import com.zalririx.sdk.internal.domains.TrackingEventSource;
import com.zalririx.sdk.internal.domains.TrackingEventType;

import com.google.gson.annotations.SerializedName;

import servertime.ServerTime;

/**
 * Event storing the current timezone and whether the server timestamp came from the checkin.
 */
public class ClockInfoEvent extends TrackingEvent {

    /**
     * ClockInfoEvent type constant.
     */
    private static final TrackingEventType clockInfoType = TrackingEventType.CLOCK_INFO;

    /**
     * Current timezone of the device.
     */
    @SerializedName("timeZone")
    private final String timeZone;

    /**
     * States if the server timestamp has been aquired from the checkin
     */
    @SerializedName("fromCheckin")
    private final boolean fromCheckin;

    /**
     * Default constructor for the ClockInfoEvent.
     *
     * @param source     The {@link TrackingEventSource} of the event.
     * @param serverTime The server time of the event.
     * @param fromCheckin States if the server timestamp has been aquired from the checkin
     * @param timeZone   Current timezone of the device.
     */
    public ClockInfoEvent(final TrackingEventSource source, final ServerTime serverTime, final boolean fromCheckin, final String timeZone) {
        // The server time is also used to pick the clock source and to stamp the device time in
        // the base constructor.
        super(clockInfoType, source, serverTime);
        this.fromCheckin = fromCheckin;
        // Stored as given; a null timezone is kept and serialized as such.
        this.timeZone = timeZone;
    }

    /**
     * Returns the timezone string passed at construction, unchanged.
     */
    public String getTimeZone() {
        return timeZone;
    }

    /**
     * States if the server timestamp has been aquired from the checkin
     */
    public boolean isFromCheckin() {
        return fromCheckin;
    }
}
