package com.cyletec.model.api.data.vibedatamodel;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * An enum describing all possible transit mode (e.g. BUS, FERRY etc.)
 */
public enum VibeTransitMode {

    LIGHTRAIL("LIGHTRAIL"),
    METRO("METRO"),
    TRAIN("TRAIN"),
    BUS("BUS"),
    FERRY("FERRY"),
    CABLECAR("CABLECAR"),
    GONDOLA("GONDOLA"),
    FUNICULAR("FUNICULAR"),
    WALKING("WALKING"),
    DRIVING("DRIVING"),
    CYCLING("CYCLING");

    /**
     * Single shared instance used by the static fromString.
     */
    public static final Companion Companion = new Companion(null);

    private final String stringValue;

    VibeTransitMode(final String stringValue) {
        Intrinsics.checkNotNullParameter(stringValue, "stringValue");
        this.stringValue = stringValue;
    }

    /**
     * Factory method to convert {@link String} to {@link VibeTransitMode}.
     * @param value the String you wish to convert.
     * @return parsed {@link VibeTransitMode} or null if parse unsuccessful.
     */
    public static final VibeTransitMode fromString(final String value) {
        return Companion.fromString(value);
    }

    /**
     * Returns string representation of {@link VibeTransitMode}
     * @return the transit mode as a string
     */
    public final String getStringValue() {
        return stringValue;
    }

    /**
     * Companion class for Java consumers to have a static method.
     * @see VibeTransitMode#fromString(String)
     */
    public static final class Companion {

        /**
         * The input is upper-cased before comparison, so "bus" gives BUS; "Bus " with a trailing
         * space gives null.
         */
        public final VibeTransitMode fromString(final String value) {
            if (value != null) {
                for (final VibeTransitMode transitMode : values()) {
                    if (transitMode.getStringValue().equals(value.toUpperCase())) {
                        return transitMode;
                    }
                }
            }
            // Returns null for null or unrecognised modes, never throws.
            return null;
        }

        private Companion() {}

        /**
         * The marker argument is ignored; it exists so the static field can build the instance.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

    }

}
