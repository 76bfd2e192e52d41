/*
 * Holds the travel cockpit settings: an analytics id fixed at construction, four service URIs
 * returned as constant strings, and a train journey intent factory set separately.
 */
package com.cyletec.ui.sbb.configuration;

import com.cyletec.ui.common.utility.TrainJourneyIntentFactory;

public class TravelCockpitConfiguration {

    private String analyticsId;

    private TrainJourneyIntentFactory trainJourneyIntentFactory;

    /**
     * Instantiates a new Configuration.
     *
     * @param analyticsId the analytics id.
     */
    public TravelCockpitConfiguration(String analyticsId) {
        this.analyticsId = analyticsId;
    }

    public String getAgentUri() {
        return "http://agent_url_base";
    }

    public String getAnalyticsId() {
        return analyticsId;
    }

    public String getAuthUri() {
        return "http://auth_url_base";
    }

    public String getProfileUri() {
        return "http://profile_url_base";
    }

    public String getSensingUri() {
        return "http://sensing_url_base";
    }

    /**
     * Returns null if setTrainJourneyIntentFactory has never been called.
     */
    public TrainJourneyIntentFactory getTrainJourneyIntentFactory() {
        return trainJourneyIntentFactory;
    }

    public void setTrainJourneyIntentFactory(TrainJourneyIntentFactory trainJourneyIntentFactory) {
        this.trainJourneyIntentFactory = trainJourneyIntentFactory;
    }
}
