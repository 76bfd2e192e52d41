package com.zalririx.sdk.internal.domains;

import com.google.gson.annotations.SerializedName;

/**
 * Source of a location fix; toString returns the same short name used for Gson, such as "gmaps"
 * for GOOGLE_MAPS_API.
 */
public enum LocationProvider {
    @SerializedName("unknown")
    UNKNOWN("unknown"),
    @SerializedName("mock")
    MOCK("mock"),
    @SerializedName("gmaps")
    GOOGLE_MAPS_API("gmaps");

    private final String name;

    LocationProvider(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
