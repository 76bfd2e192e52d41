package com.zalririx.sdk.internal.domains.trackerclientoptions

/**
 * Carries no value. The factory matches any string starting with "drateRioEnabled".
 */
internal class BeOutEnabledClientOption :
    TrackerClientOption(TrackerClientOption.OptionName.BE_OUT_ENABLED)
