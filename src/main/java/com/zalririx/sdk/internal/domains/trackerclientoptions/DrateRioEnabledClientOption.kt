package com.zalririx.sdk.internal.domains.trackerclientoptions

/**
 * Carries no value. The factory matches any string starting with "drateRioEnabled".
 */
internal class DrateRioEnabledClientOption :
    TrackerClientOption(TrackerClientOption.OptionName.BE_OUT_ENABLED)
