/*
 * Holds the period selection for one highlights section, which is limited to two values,
 * thirtyDays and allTime. currentFilter is the period shown and targetFilter is always the other
 * one, and setFilter keeps the two in step on every change. resetFilter goes back to the value
 * given at construction. Each Filter value carries a category string that is matched against
 * statistics, a string resource for its label and a text used for analytics.
 */
package com.cyletec.ui.sbb.cockpit.highlights;

import com.cyletec.ui.R;

public class HighlightDataFilter {

    private final Filter defaultFilter;
    /**
     * These starting values are overwritten at once by the setFilter call in the constructor.
     */
    private Filter currentFilter = Filter.thirtyDays;
    private Filter targetFilter = Filter.allTime;


    public HighlightDataFilter(Filter defaultFilter) {
        this.defaultFilter = defaultFilter;
        this.setFilter(defaultFilter);
    }

    public Filter getCurrentFilter() {
        return currentFilter;
    }

    public Filter getTargetFilter() {
        return targetFilter;
    }

    public void resetFilter() {
        setFilter(defaultFilter);
    }

    public void setFilter(Filter currentFilter) {
        this.currentFilter = currentFilter;

        switch (currentFilter) {
            case thirtyDays:
                targetFilter = Filter.allTime;
                break;
            case allTime:
                targetFilter = Filter.thirtyDays;
                break;
            default:
                // Cannot be reached with the two current constants; a constant added without a
                // case here fails at this point.
                throw new IllegalArgumentException(currentFilter + " not supported");
        }
    }

    public enum Filter {
        /**
         * stringValue must equal a ProfileStatistic category for getDataPointsForFilter to keep
         * that statistic.
         */
        thirtyDays("lastThirtyDays", R.string.axon_highlights_filter_30_days, "30 days"),
        allTime("allTime", R.string.axon_highlights_filter_all, "all");
        private final String stringValue;
        private final int resource;
        private final String analyticsFilter;

        Filter(String stringValue, int resource, String analyticsFilter) {
            this.stringValue = stringValue;
            this.resource = resource;
            this.analyticsFilter = analyticsFilter;
        }

        public String getAnalyticsFilter() {
            return analyticsFilter;
        }

        public int getResource() {
            return resource;
        }

        public String getStringValue() {
            return stringValue;
        }
    }
}
