/*
 * Zones pass info: adds a list of zone ids to PassInfo. create pins the type ZONES, and
 * typeAdapter supplies Gson serialization.
 */
package com.zalririx.sdk.api.domains;

import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Info of a zones pass
 */
public abstract class ZonePassInfo extends PassInfo {

    @SerializedName("zoneIds")
    public abstract List<String> zoneIds();

    public static ZonePassInfo create(ClassLevel classLevel, String id, List<String> zoneIds) {

        // The leading argument is null. Class level comes before id, which is the reverse of the
        // create parameter order.
        return new AutoValue_ZonePassInfo(
                null,
                PassType.ZONES,
                classLevel,
                id,
                zoneIds
        );
    }

    public static TypeAdapter<ZonePassInfo> typeAdapter(Gson gson) {
        return new $AutoValue_ZonePassInfo.GsonTypeAdapter(gson);
    }

}
