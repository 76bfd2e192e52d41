/*
 * Tariff pass: a Pass with no extra fields. create fixes its type to TARIFF and leaves two slots
 * null, and typeAdapter supplies Gson serialization.
 */
package com.zalririx.sdk.api.domains;

import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

public abstract class TariffPass extends Pass {

    public static TariffPass create(String id, ClassLevel classLevel, Instant validFrom, Instant validTo) {

        // The first and last arguments are null. The order is positional, so swapping validFrom
        // and validTo compiles but inverts the window.
        return new AutoValue_TariffPass(
                null,
                id,
                PassType.TARIFF,
                classLevel,
                validFrom,
                validTo,
                null
        );
    }

    public static TypeAdapter<TariffPass> typeAdapter(Gson gson) {
        return new $AutoValue_TariffPass.GsonTypeAdapter(gson);
    }
}
