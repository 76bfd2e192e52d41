/*
 * Holds fixed navigation timing thresholds, all in seconds, and exposes them through final
 * getters. Each field is initialized inline and never reassigned, so every instance returns the
 * same six values.
 */
package com.cyletec.model.domain.navigation;

public final class CoreNavigationConfig {
    /**
     * Because these are constant-initialized finals with no constructor parameters or setters,
     * changing a value here changes it for every caller at once. For example, 900 seconds is three
     * times the 300-second leave-now value.
     */
    private final int beforeJourneyLeaveSoonSeconds = 900; // 15 min
    private final int beforeJourneyLeaveNowSeconds = 300; // 5 min
    private final int beforeFirstLegSeconds = 180; // 3 min
    private final int beforeLegFocusSeconds = 180; // 3 min
    private final int arrivalFocusSeconds = 180; // 3 min
    private final int guidanceFinishesAfterJourneyArrivalSeconds = 600; // 10 min

    public final int getBeforeJourneyLeaveSoonSeconds() {
        return this.beforeJourneyLeaveSoonSeconds;
    }

    public final int getBeforeJourneyLeaveNowSeconds() {
        return this.beforeJourneyLeaveNowSeconds;
    }

    public final int getBeforeFirstLegSeconds() {
        return this.beforeFirstLegSeconds;
    }

    public final int getBeforeLegFocusSeconds() {
        return this.beforeLegFocusSeconds;
    }

    public final int getArrivalFocusSeconds() {
        return this.arrivalFocusSeconds;
    }

    public final int getGuidanceFinishesAfterJourneyArrivalSeconds() {
        return this.guidanceFinishesAfterJourneyArrivalSeconds;
    }
}
