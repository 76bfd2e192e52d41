package com.cyletec.model.api.data.vibedatamodel;

import kotlin.jvm.internal.Intrinsics;

/**
 * The key/type is used in {@link com.cyletec.model.api.data.VibeDataModel}
 * to interpret the data stored in the payload.
 */
public enum VibeDataModelAttribute {

    /**
     * A bookmark's origin.
     */
    BOOKMARK_ORIGIN("BOOKMARK_ORIGIN"),

    /**
     * A bookmark's id
     */
    BOOKMARK_ID("BOOKMARK_ID"),

    /**
     * An id to identify GTFS trips
     */
    GTFS_TRIP_ID("GTFS_TRIP_ID"),

    /**
     * <p>Re-construction of HAFAS journey.</p>
     */
    HAFAS_CTX_RECON("HAFAS_CTX_RECON"),

    /**
     * <p>HAFAS journey detail reference response.</p>
     */
    HAFAS_JOURNEY_DETAIL_REF_RESPONSE("HAFAS_JOURNEY_DETAIL_REF_RESPONSE"),

    /**
     * Name of routing service that created data for this poi.
     */
    ROUTING_SERVICE("ROUTING_SERVICE"),

    /**
     * The language
     */
    LANGUAGE("LANGUAGE");

    private final String stringValue;

    /**
     * Each constant's string value matches its name, for example BOOKMARK_ID maps to
     * "BOOKMARK_ID", so the payload key equals name().
     */
    VibeDataModelAttribute(final String stringValue) {
        // Checks the argument is not null, using the name "stringValue" in any resulting error.
        Intrinsics.checkNotNullParameter(stringValue, "stringValue");
        this.stringValue = stringValue;
    }

    /**
     * Intended as a method of serialization
     *
     * @return a string representation of {@link VibeDataModelAttribute} that corresponds to its type in
     * the form in which it figures as key in the payload of {@link com.cyletec.model.api.data.VibeDataModel}.
     */
    public final String getStringValue() {
        // Use this, not name(), as the payload key, so renaming a constant need not change the
        // stored key.
        return stringValue;
    }

}
