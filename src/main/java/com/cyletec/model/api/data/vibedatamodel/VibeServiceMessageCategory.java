package com.cyletec.model.api.data.vibedatamodel;

/**
 * Possible values for service message categories.
 * Each service message category represents different category of incident on the line
 *
 */
public enum VibeServiceMessageCategory {

    /**
     * <p>A message to be shown to users which contains information which is neither
     * {@link #DISRUPTION} nor {@link #PLANNED_WORK}.</p>
     */
    INFORMATION,

    /**
     * <p>A message to be shown to users for information on upcoming planned work,
     * which could affect the service.</p>
     */
    PLANNED_WORK,

    /**
     * <p>Notifications to inform users about current disruptions which will or are causing
     * significant delays in the journey of transit rides.</p>
     */
    DISRUPTION
}
