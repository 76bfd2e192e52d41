/*
 * Groups three lists for a profile summary: statistics, frequent journeys and frequent stations.
 * The constructor stores the references it is given and the getters return them without copying,
 * so a caller's changes to a list show through here.
 */
package com.cyletec.model.domain.profile;

import java.util.List;

public class ProfileHighlights {

    /**
     * Protected, unlike the other two lists, so subclasses can read or replace it directly.
     */
    protected List<ProfileStatistic> stats;
    private List<FrequentJourney> frequentJourneys;
    private List<FrequentStation> frequentStations;

    public ProfileHighlights(List<ProfileStatistic> stats, List<FrequentJourney> frequentJourneys,
                             List<FrequentStation> frequentStations) {
        this.stats = stats;
        this.frequentJourneys = frequentJourneys;
        this.frequentStations = frequentStations;
    }

    public List<FrequentJourney> getFrequentJourneys() {
        return this.frequentJourneys;
    }

    public List<FrequentStation> getFrequentStations() {
        return this.frequentStations;
    }

    public List<ProfileStatistic> getStats() {
        return this.stats;
    }
}
