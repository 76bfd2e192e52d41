/*
 * Holds the server-reported compatibility of the client, parsed from lowercase JSON strings, and
 * maps it onto the tracking API's not-ready reasons.
 */
package com.zalririx.sdk.internal.domains;

import com.zalririx.sdk.api.services.tracking.JourneyTracking;
import com.google.gson.annotations.SerializedName;

public enum Compatibility {
    @SerializedName("latest")
    LATEST,
    @SerializedName("old")
    OLD,
    @SerializedName("unsupported")
    UNSUPPORTED,
    UNKNOWN,ERROR;

    public JourneyTracking.NotReadyReason toNotReadyReason(){
        switch (this){
            case OLD:
                return JourneyTracking.NotReadyReason.OLD_CLIENT;
            case UNSUPPORTED:
                return JourneyTracking.NotReadyReason.EXPIRED_CLIENT;
            case ERROR:
            case UNKNOWN:
                return JourneyTracking.NotReadyReason.UNKNOWN_CLIENT;
        };
        // LATEST reaches this line, so an up-to-date client yields null, meaning there is no
        // not-ready reason.
        return null;
    }
}
