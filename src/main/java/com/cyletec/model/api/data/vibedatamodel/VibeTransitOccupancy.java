package com.cyletec.model.api.data.vibedatamodel;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * <p>Occupancy levels of a transit service leg.</p>
 *
 */
public enum VibeTransitOccupancy {

    UNKNOWN("UNKNOWN"),
    LOW("LOW"),
    LOW_MEDIUM("LOW_MEDIUM"),
    MEDIUM("MEDIUM"),
    MEDIUM_HIGH("MEDIUM_HIGH"),
    HIGH("HIGH"),
    VERY_HIGH("VERY_HIGH");

    /**
     * Single shared instance used by the static fromString.
     */
    public static final Companion Companion = new Companion(null);

    private final String stringValue;

    VibeTransitOccupancy(final String stringValue) {
        Intrinsics.checkNotNullParameter(stringValue, "stringValue");
        this.stringValue = stringValue;
    }

    /**
     * Factory method to convert string value to {@link VibeTransitOccupancy}.
     * @param value the String you wish to convert.
     * @return parsed {@link VibeTransitOccupancy} or null if parse unsuccessful.
     */
    public static final VibeTransitOccupancy fromString(final String value) {
        return Companion.fromString(value);
    }

    /**
     * Returns string value of the {@link VibeTransitOccupancy}.
     * @return instance's transit occupancy in string
     */
    public final String getStringValue() {
        return stringValue;
    }

    /**
     * Companion class for Java consumers to have a static method / to be able to do
     * {@link VibeTransitOccupancy#fromString(String)}
     */
    public static final class Companion {

        /**
         * Upper-casing the input makes "medium_high" match MEDIUM_HIGH; other spellings such as
         * "medium-high" return null.
         */
        public final VibeTransitOccupancy fromString(final String value) {
            if (value != null) {
                for (final VibeTransitOccupancy transitOccupancy : values()) {
                    if (transitOccupancy.getStringValue().equals(value.toUpperCase())) {
                        return transitOccupancy;
                    }
                }
            }
            // Unknown text gives null, not UNKNOWN; callers wanting UNKNOWN must map null
            // themselves.
            return null;
        }

        private Companion() {}

        /**
         * The marker is unused and only forwards to the private constructor.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

    }

}
