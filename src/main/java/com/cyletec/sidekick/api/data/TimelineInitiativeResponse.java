/*
 * Read-only holder for an initiative's data, with getters but no setters and no constructor
 * arguments. Its private fields can therefore only be filled by reflection-based deserialization;
 * otherwise they stay at Java defaults. None of them has a SerializedName, so JSON keys must match
 * these field names exactly.
 */
package com.cyletec.sidekick.api.data;

import java.util.List;
import java.util.Map;

public class TimelineInitiativeResponse {

    private String communityId;

    private int daysWithEligibleJourneys;

    private Map<String, String> description;

    private int goal;

    /**
     * This flag is read through a method of the same name, not through an is or get getter.
     */
    private boolean hasEligibleBookmarks;

    private long initiativeEndDate;

    private String initiativeId;

    private long initiativeStartDate;

    private long lastJourneyArrivalDate;

    /**
     * This list and the title and description maps stay null, not empty, when never set, so
     * callers must null-check them.
     */
    private List<Integer> sensingTimelineIds;

    private Map<String, String> title;

    public String getCommunityId() {
        return communityId;
    }

    public int getDaysWithEligibleJourneys() {
        return daysWithEligibleJourneys;
    }

    public Map<String, String> getDescription() {
        return description;
    }

    public int getGoal() {
        return goal;
    }

    public long getInitiativeEndDate() {
        return initiativeEndDate;
    }

    public String getInitiativeId() {
        return initiativeId;
    }

    public long getInitiativeStartDate() {
        return initiativeStartDate;
    }

    public long getLastJourneyArrivalDate() {
        return lastJourneyArrivalDate;
    }

    public List<Integer> getSensingTimelineIds() {
        return sensingTimelineIds;
    }

    public Map<String, String> getTitle() {
        return title;
    }

    public boolean hasEligibleBookmarks() {
        return hasEligibleBookmarks;
    }
}
