/*
 * Zones pass: a Pass plus a list of zone ids. create fixes the type to ZONES, and typeAdapter
 * provides Gson serialization.
 */
package com.zalririx.sdk.api.domains;

import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Zones pass.
 */
public abstract class ZonePass extends Pass {

    @SerializedName("zoneIds")
    public abstract List<String> zoneIds();

    public static ZonePass create(String id, ClassLevel classLevel, Instant validFrom, Instant validTo, List<String> zoneIds) {

        // The first and seventh arguments are null, and zoneIds is appended last. Both Instants
        // share a type, so their order must be kept.
        return new AutoValue_ZonePass(
                null,
                id,
                PassType.ZONES,
                classLevel,
                validFrom,
                validTo,
                null,
                zoneIds
        );
    }

    public static TypeAdapter<ZonePass> typeAdapter(Gson gson) {
        return new $AutoValue_ZonePass.GsonTypeAdapter(gson);
    }
}
