/*
 * Defines the public value type for a zone, an id plus a name. Both creation and JSON conversion
 * are routed to the package-private ZoneImpl and its nested Gson adapter.
 */
package com.zalririx.sdk.api.domains.pass.zone;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

public abstract class Zone {
    public static Zone create(final String id, final String name) {
        return new ZoneImpl(id, name);
    }

    @SerializedName("id")
    public abstract String id();

    @SerializedName("name")
    public abstract String name();

    public static TypeAdapter<Zone> typeAdapter(final Gson gson) {
        return new ZoneImpl.ZoneTypeAdapter(gson);
    }
}
