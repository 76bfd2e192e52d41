/*
 * Wraps a tracker ID string, which create validates before wrapping.
 */
package com.zalririx.sdk.api.services.tracking.domain;

import app.auth.StringValidator;

/**
 * The tracker ID.
 */
public abstract class TrackerId {

    public static TrackerId create(String trackerId) {
        StringValidator.checkNotBlank(trackerId);
        return new AutoValue_TrackerId(trackerId);
    }

    public abstract String value();


    /**
     * Returns the bare value, so the ID concatenates directly into strings.
     */
    @Override
    public String toString() {
        return value();
    }
}
