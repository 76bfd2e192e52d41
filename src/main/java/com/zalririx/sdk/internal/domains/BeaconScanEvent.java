/*
 * Tracking event of type BEACON_SCAN that carries the beacons found in one scan, serialized under
 * "beacons".
 */
package com.zalririx.sdk.internal.domains;

import com.zalririx.sdk.internal.domains.events.TrackingEvent;

import com.google.gson.annotations.SerializedName;

import beacon.Beacon;

import java.util.List;

import servertime.ServerTime;

public class BeaconScanEvent extends TrackingEvent {
    private static final TrackingEventType type2 = TrackingEventType.BEACON_SCAN;

    @SerializedName("beacons")
    private final List<Beacon> beacons;

    public BeaconScanEvent(TrackingEventSource source, ServerTime time, List<Beacon> beacons) {
        super(type2, source, time);
        this.beacons = beacons;
    }

    /**
     * Returns null for a missing or empty list instead of throwing; otherwise the element at index
     * 0, in the order the list was given.
     */
    public Beacon getFirstBeacon() {
        if(beacons == null || beacons.isEmpty()) return null;
        return beacons.get(0);
    }
}
