package com.zalririx.sdk.api.domains.journey;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

/**
 * A segment of a route, from a start station to an end station.
 */
public abstract class RouteSegment {

    /**
     * Returns the generated adapter. Missing start or end keys deserialize as null.
     */
    public static TypeAdapter<RouteSegment> typeAdapter(Gson gson) {
        return new AutoValue_RouteSegment.GsonTypeAdapter(gson);
    }

    @SerializedName("start")
    public abstract RouteStation start();

    @SerializedName("end")
    public abstract RouteStation end();
}
