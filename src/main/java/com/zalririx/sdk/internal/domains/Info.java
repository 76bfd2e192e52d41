/*
 * Read-only view of the server info payload, holding the client's compatibility and a time;
 * typeAdapter exposes the JSON adapter that builds instances.
 */
package com.zalririx.sdk.internal.domains;

import com.zalririx.sdk.api.domains.Instant;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

public abstract class Info {
    @SerializedName("clientCompatibility")
    public abstract Compatibility clientCompatibility();

    @SerializedName("time")
    public abstract Instant time();

    public static TypeAdapter<Info> typeAdapter(Gson gson) {
        return new AutoValue_Info.GsonTypeAdapter(gson);
    }
}
