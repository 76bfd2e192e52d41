package com.cyletec.model.api.data.vibedatamodel;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Defines the type of the points used in rides.
 */
public enum VibePoiType {

    /**
     * A geo coordinate
     */
    COORDINATES("COORDINATES"),

    /**
     * A transit stop
     */
    STOP("STOP"),

    /**
     * A street address
     */
    ADDRESS("ADDRESS");

    /**
     * Single shared instance; the static fromString delegates to it.
     */
    public static final Companion Companion = new Companion(null);

    private final String stringValue;

    VibePoiType(final String stringValue) {
        Intrinsics.checkNotNullParameter(stringValue, "stringValue");
        this.stringValue = stringValue;
    }

    /**
     * Factory method to convert string value to {@link VibePoiType}.
     *
     * @param value the String you wish to convert.
     * @return parsed {@link VibePoiType} or null if parse unsuccessful.
     */
    public static final VibePoiType fromString(final String value) {
        return Companion.fromString(value);
    }

    /**
     * Intended as a method of serialization
     *
     * @return a string representation of {@link VibePoiType} that corresponds to its type in
     * human-readable format.
     */
    @SuppressWarnings("unused")
    public final String getStringValue() {
        return stringValue;
    }

    /**
     * Companion class for Java consumers to have a static method / be able to do
     * {@link VibePoiType#fromString(String)}
     */
    public static final class Companion {

        public final VibePoiType fromString(final String value) {
            // Null input yields null. Matching upper-cases the input first, so "stop" and "Stop"
            // both give STOP, but surrounding whitespace fails to match.
            if (value != null) {
                for (final VibePoiType poiAttribute : values()) {
                    if (poiAttribute.getStringValue().equals(value.toUpperCase())) {
                        return poiAttribute;
                    }
                }
            }
            // Unknown or null text returns null rather than throwing, so callers must handle null.
            return null;
        }

        private Companion() {
        }

        /**
         * The marker argument is ignored; it only lets the static field create the instance
         * through a public constructor.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

    }

}
