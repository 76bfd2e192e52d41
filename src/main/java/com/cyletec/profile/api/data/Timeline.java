/*
 * Ordered list of timeline items, with helpers that pull out their journeys or their visits.
 */
package com.cyletec.profile.api.data;

import com.cyletec.model.domain.Journey;
import com.cyletec.model.domain.Visit;

import java.util.ArrayList;
import java.util.List;

public class Timeline {

    public List<TimelineItem> timelineItems;

    /**
     * Keeps timeline order and skips items without a journey. timelineItems must be non-null, or
     * the loop throws.
     */
    public List<Journey> getJourneys() {
        List<Journey> journeys = new ArrayList<>();
        for (TimelineItem item : timelineItems) {
            if (item.getJourney() != null) {
                journeys.add(item.getJourney());
            }
        }
        return journeys;
    }

    /**
     * Filters the same way as getJourneys but for visits, so an item holding both a journey and a
     * visit appears in both lists.
     */
    public List<Visit> getVisits() {
        List<Visit> visits = new ArrayList<>();
        for (TimelineItem item : timelineItems) {
            if (item.getVisit() != null) {
                visits.add(item.getVisit());
            }
        }
        return visits;
    }
}
