/*
 * Fallback tracking event with an unknown type, an unknown source and a fixed timestamp,
 * serialized through an adapter that ignores all JSON content.
 */
package com.zalririx.sdk.internal.domains.events;

import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.internal.domains.TrackingEventSource;
import com.zalririx.sdk.internal.domains.TrackingEventType;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import servertime.OffsetType;
import servertime.ServerTime;

public class UnimplementedTrackingEvent extends TrackingEvent {

  private static final TrackingEventType defaultType = TrackingEventType.UNKNOWN;

  public UnimplementedTrackingEvent() {
    // Every instance gets the same time: epoch millisecond 0 with the DEVICE_TIME offset type.
    super(defaultType, TrackingEventSource.UNKNOWN, new ServerTime(OffsetType.DEVICE_TIME, Instant.ofEpochMilli(0)));
  }

  public static TypeAdapter<UnimplementedTrackingEvent> typeAdapter(Gson gson) {
    return new AutoValue_UnimplementedTrackingEvent.GsonTypeAdapter(gson);
  }


}
