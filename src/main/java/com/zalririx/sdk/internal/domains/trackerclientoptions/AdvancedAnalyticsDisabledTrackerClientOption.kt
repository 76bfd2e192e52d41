/*
 * Value-less option; the factory builds it on an exact advancedAnalyticsDisabled match.
 */
package com.zalririx.sdk.internal.domains.trackerclientoptions

internal class AdvancedAnalyticsDisabledTrackerClientOption :
    TrackerClientOption(TrackerClientOption.OptionName.ADVANCED_ANALYTICS_DISABLED)
