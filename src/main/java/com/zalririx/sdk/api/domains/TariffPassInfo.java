/*
 * Info record for a tariff pass, adding no fields. create pins the type to TARIFF, and typeAdapter
 * provides Gson serialization.
 */
package com.zalririx.sdk.api.domains;

import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

public abstract class TariffPassInfo extends PassInfo {

    public static TariffPassInfo create(ClassLevel classLevel, String id) {

        // The leading argument is null, and the id is passed last, after the class level.
        return new AutoValue_TariffPassInfo(
                null,
                PassType.TARIFF,
                classLevel,
                id
        );
    }

    public static TypeAdapter<TariffPassInfo> typeAdapter(Gson gson) {
        return new $AutoValue_TariffPassInfo.GsonTypeAdapter(gson);
    }
}
