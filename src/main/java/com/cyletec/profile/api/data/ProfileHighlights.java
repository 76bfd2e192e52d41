/*
 * Highlights payload: statistics grouped by time window, plus frequent journeys, categories,
 * stations and new venues.
 */
package com.cyletec.profile.api.data;

import com.cyletec.model.domain.Venue;

import java.util.List;
import java.util.Map;

public class ProfileHighlights {

    /**
     * Expected keys of the stats map; each key names a time window whose statistics are listed
     * under it.
     */
    public static final String STATISTIC_GROUP_LAST_24_HOURS = "last24Hours";
    public static final String STATISTIC_GROUP_LAST_7_DAYS = "lastSevenDays";
    public static final String STATISTIC_GROUP_LAST_30_DAYS = "lastThirtyDays";
    public static final String STATISTIC_GROUP_SINCE_MIDNIGHT = "sinceMidnight";
    public static final String STATISTIC_GROUP_ALL_TIME = "allTime";

    public Map<String, List<ProfileStatistic>> stats;

    public List<FrequentJourney> frequentJourneys;
    public List<HighlightsFrequentCategory> frequentCategoryVenues;
    public List<FrequentStation> frequentStations;
    public List<Venue> newVenues;
}
