package com.zalririx.sdk.internal.domains.trackerclientoptions

internal class RawMotionTrackerClientOption :
    TrackerClientOption(TrackerClientOption.OptionName.RAW_MOTION)
