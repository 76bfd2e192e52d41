/*
 * Wraps a background high-accuracy strategy as a tracker client option. fromString builds it from
 * a "NAME:VALUE" string, and toString writes the same colon form.
 */
package com.zalririx.sdk.internal.domains.trackerclientoptions;

import com.zalririx.sdk.internal.services.position.accuracy.BackgroundHighAccuracyStrategyName;

public class BackgroundHighAccuracyTrackerClientOption extends TrackerClientOption {

    private final BackgroundHighAccuracyStrategyName highAccuracyStrategyName;

    public BackgroundHighAccuracyTrackerClientOption(BackgroundHighAccuracyStrategyName highAccuracyStrategyName) {
        super(OptionName.BACKGROUND_HIGH_ACCURACY_STRATEGY);
        this.highAccuracyStrategyName = highAccuracyStrategyName;
    }

    public static BackgroundHighAccuracyTrackerClientOption fromString(String string) {
        // Limit 2 splits only at the first colon, so "X:A:B" yields the value "A:B". Text without
        // a colon gives one part and returns null.
        final String[] parts = string.split(":", 2);
        if (parts.length != 2) {
            return null;
        }
        final String name = parts[1];
        try {
            // valueOf needs the exact constant name, including case. An unknown name throws and
            // comes back as null.
            return new BackgroundHighAccuracyTrackerClientOption(BackgroundHighAccuracyStrategyName.valueOf(name));
        } catch (IllegalArgumentException exception) {
            return null;
        }
    }

    public BackgroundHighAccuracyStrategyName getHighAccuracyStrategyName() {
        return highAccuracyStrategyName;
    }

    @Override
    public String toString() {
        return getOptionName().toString() + ":" + highAccuracyStrategyName;
    }

}
