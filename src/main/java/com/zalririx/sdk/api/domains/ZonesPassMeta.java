/*
 * Zones pass metadata holding the Zone objects the pass can cover. create stamps ZONES, and
 * typeAdapter exposes Gson serialization.
 */
package com.zalririx.sdk.api.domains;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The "zones" pass meta contains a list of zones.
 */
public abstract class ZonesPassMeta extends PassMeta {

    /**
     * Elements are full Zone objects, not ids, so each one serializes through the Zone adapter.
     */
    @SerializedName("zones")
    public abstract List<Zone> zones();

    public static ZonesPassMeta create(List<Zone> zones) {

        return new AutoValue_ZonesPassMeta(
                PassType.ZONES,
                zones
        );
    }

    public static TypeAdapter<ZonesPassMeta> typeAdapter(Gson gson) {
        return new $AutoValue_ZonesPassMeta.GsonTypeAdapter(gson);
    }
}
