package com.cyletec.model.api.data.vibedatamodel;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public enum VibeStatusCode {

    INVALID_POI("INVALID_POI"),
    INVALID_DEPARTURE_POI("INVALID_DEPARTURE_POI"),
    INVALID_ARRIVAL_POI("INVALID_ARRIVAL_POI"),
    INVALID_VIA_POI("INVALID_VIA_POI"),
    NEW("NEW"),
    EXCEPTIONAL("EXCEPTIONAL"),
    REPLACEMENT("REPLACEMENT"),
    REDIRECTED("REDIRECTED"),
    REDIRECTED_NEW("REDIRECTED_NEW"),
    PARTIALLY_CANCELLED("PARTIALLY_CANCELLED"),
    PLANNED("PLANNED"),
    DELAYED("DELAYED");

    /**
     * Single shared instance that the static fromString delegates to.
     */
    public static final Companion Companion = new Companion(null);

    private final String stringValue;

    /**
     * The string value always equals the constant name, for example REDIRECTED_NEW maps to
     * "REDIRECTED_NEW".
     */
    VibeStatusCode(final String stringValue) {
        Intrinsics.checkNotNullParameter(stringValue, "stringValue");
        this.stringValue = stringValue;
    }

    /**
     * Factory method to convert string value to {@link VibeStatusCode}.
     * @param value the String you wish to convert.
     * @return parsed {@link VibeStatusCode} or null if parse unsuccessful.
     */
    public static final VibeStatusCode fromString(final String value) {
        return Companion.fromString(value);
    }

    /**
     * Returns string value of the {@link VibeStatusCode}.
     * @return instance's status code in string
     */
    @SuppressWarnings("unused")
    public final String getStringValue() {
        return stringValue;
    }

    /**
     * Companion class for Java consumers to have a static method / be able to do
     * {@link VibeStatusCode#fromString(String)}
     */
    public static final class Companion {

        /**
         * Matching is case-insensitive only through upper-casing the input, so "delayed" gives
         * DELAYED; whitespace is not trimmed.
         */
        public final VibeStatusCode fromString(final String value) {
            if (value != null) {
                for (final VibeStatusCode statusCode : values()) {
                    if (statusCode.getStringValue().equals(value.toUpperCase())) {
                        return statusCode;
                    }
                }
            }
            // Null or unknown codes give null instead of an exception; callers must check the
            // result.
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
