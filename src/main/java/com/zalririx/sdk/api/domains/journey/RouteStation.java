/*
 * Abstract route station exposing its id, name and timestamp under the JSON keys stationId,
 * stationName and timestamp, with typeAdapter building a new Gson adapter that reads into the
 * concrete station class.
 */
package com.zalririx.sdk.api.domains.journey;

import com.zalririx.sdk.api.domains.Instant;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

public abstract class RouteStation {

    public static TypeAdapter<RouteStation> typeAdapter(Gson gson) {
        return new AutoValue_RouteStation.GsonTypeAdapter(gson);
    }

    @SerializedName("stationId")
    public abstract String stationId();

    @SerializedName("stationName")
    public abstract String stationName();

    @SerializedName("timestamp")
    public abstract Instant timestamp();
}
