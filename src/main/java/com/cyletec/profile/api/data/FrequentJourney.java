/*
 * Raw frequent-journey record; the converter copies a subset of these fields into the domain
 * FrequentJourney and parses transportType into a ModeOfTransport.
 */
package com.cyletec.profile.api.data;

public class FrequentJourney {

    public String departureTime;
    public long departureTimestamp;
    public String departureTimezone;

    public String endStation;
    public String endStationId;

    public String identifier;
    public String provider;

    public String sourceId;
    public String sourceName;
    public String startStation;
    public String startStationId;
    public String transportType;
}
