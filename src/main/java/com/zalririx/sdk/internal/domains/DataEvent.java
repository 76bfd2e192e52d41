/*
 * DATA tracking event carrying a free-form subtype string and an arbitrary JSON payload tree.
 */
package com.zalririx.sdk.internal.domains;

import com.zalririx.sdk.internal.domains.events.TrackingEvent;
import com.google.gson.JsonElement;

import servertime.ServerTime;

public class DataEvent extends TrackingEvent {
    private static final TrackingEventType type4 = TrackingEventType.DATA;
    /**
     * Neither field is checked by the constructor, so either one may be null.
     */
    public final String subtype;
    public final JsonElement data;

    public DataEvent(TrackingEventSource source, ServerTime serverTime, String subtype, JsonElement data) {
        super(type4, source, serverTime);
        this.subtype = subtype;
        this.data = data;
    }
}
