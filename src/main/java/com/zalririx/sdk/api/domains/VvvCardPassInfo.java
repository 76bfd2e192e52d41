/*
 * Info record for the card pass. It adds a Maximo flag and zone ids, and create fixes both the
 * type and the class level.
 */
package com.zalririx.sdk.api.domains;

import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Pass info that represents the VVV Card
 */
public abstract class VvvCardPassInfo extends PassInfo {

    @SerializedName("isMaximo")
    public abstract Boolean isMaximo();
    @SerializedName("zoneIds")
    public abstract List<String> zoneIds();

    public static VvvCardPassInfo create(Boolean isMaximo, List<String> zoneIds) {

        // The type is always VVV_CARD and the class level always SECOND. The first and fourth
        // arguments are null, and only the flag and zone ids come from the caller.
        return new AutoValue_VvvCardPassInfo(
                null,
                PassType.VVV_CARD,
                ClassLevel.SECOND,
                null,
                isMaximo,
                zoneIds
        );
    }

    public static TypeAdapter<VvvCardPassInfo> typeAdapter(Gson gson) {
        return new $AutoValue_VvvCardPassInfo.GsonTypeAdapter(gson);
    }

}
