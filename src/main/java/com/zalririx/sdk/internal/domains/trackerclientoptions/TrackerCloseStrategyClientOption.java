/*
 * Carries a TrackerCloseStrategy constant as a tracker client option, read from and written as a
 * "NAME:CONSTANT" string by fromString and toString.
 */
package com.zalririx.sdk.internal.domains.trackerclientoptions;

public class TrackerCloseStrategyClientOption extends TrackerClientOption {

    private final TrackerCloseStrategy strategy;

    public TrackerCloseStrategyClientOption(TrackerCloseStrategy strategy) {
        super(OptionName.TRACKER_CLOSE_STRATEGY);
        this.strategy = strategy;
    }

    public static TrackerCloseStrategyClientOption fromString(String string) {
        // Only the part after the first colon is used, and input with no colon yields null.
        final String[] parts = string.split(":", 2);
        if (parts.length != 2) {
            return null;
        }
        final String name = parts[1];
        try {
            // valueOf matches the exact constant name, so a misspelt or differently cased value
            // throws and is reported as null.
            return new TrackerCloseStrategyClientOption(TrackerCloseStrategy.valueOf(name));
        } catch (IllegalArgumentException exception) {
            return null;
        }
    }

    public TrackerCloseStrategy getStrategy() {
        return strategy;
    }

    @Override
    public String toString() {
        return getOptionName().toString() + ":" + strategy.toString();
    }

}
