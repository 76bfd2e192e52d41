/*
 * Stores one frequent journey exactly as given to the constructor, and rebuilds its departure
 * moment as a Calendar from an epoch-millisecond timestamp plus an optional timezone ID. The older
 * string departure time is kept alongside it but marked deprecated in favor of
 * getDepartureDateTime.
 */
package com.cyletec.model.domain.profile;

import com.cyletec.model.domain.ModeOfTransport;

import java.util.Calendar;
import java.util.TimeZone;

public class FrequentJourney {
    private String sourceId;
    private String departureTime;
    private long departureTimestamp;
    private String departureTimezone;
    private String startStation;
    private String endStation;
    private String provider;
    private ModeOfTransport mot;

    public FrequentJourney(String sourceId, String departureTime, long departureTimestamp,
                           String departureTimezone, String startStation,
                           String endStation, String provider, ModeOfTransport mot) {
        this.sourceId = sourceId;
        this.departureTime = departureTime;
        this.departureTimestamp = departureTimestamp;
        this.departureTimezone = departureTimezone;
        this.startStation = startStation;
        this.endStation = endStation;
        this.provider = provider;
        this.mot = mot;
    }

    /**
     * Builds a new Calendar on each call, so callers may change it freely. The instant always
     * comes from departureTimestamp, and the timezone only changes how fields such as the hour are
     * read. A null timezone keeps the default zone, and an unrecognized ID makes
     * TimeZone.getTimeZone fall back to GMT.
     */
    public Calendar getDepartureDateTime() {
        Calendar when = Calendar.getInstance();
        when.setTimeInMillis(this.departureTimestamp);

        if (null != departureTimezone) when.setTimeZone(TimeZone.getTimeZone(departureTimezone));
        return when;
    }

    @Deprecated
    public String getDepartureTime() {
        return this.departureTime;
    }

    public String getEndStation() {
        return this.endStation;
    }

    public ModeOfTransport getModeOfTransport() {
        return this.mot;
    }

    public String getProvider() {
        return this.provider;
    }

    public String getSourceId() {
        return this.sourceId;
    }

    public String getStartStation() {
        return this.startStation;
    }
}
