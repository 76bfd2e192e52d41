/*
 * Night supplement pass info with no extra fields. create pins the type, and typeAdapter provides
 * Gson serialization.
 */
package com.zalririx.sdk.api.domains;

import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

public abstract class ZvvNightSupplementPassInfo extends PassInfo {

    public static ZvvNightSupplementPassInfo create(ClassLevel classLevel, String id) {

        // The leading argument is null, and the caller's id is passed after the class level.
        return new AutoValue_ZvvNightSupplementPassInfo(
                null,
                PassType.ZVV_NIGHT_SUPPLEMENT,
                classLevel,
                id
        );
    }

    public static TypeAdapter<ZvvNightSupplementPassInfo> typeAdapter(Gson gson) {
        return new $AutoValue_ZvvNightSupplementPassInfo.GsonTypeAdapter(gson);
    }
}
