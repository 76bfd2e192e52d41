/*
 * Night supplement pass with no extra fields. create fixes its type to ZVV_NIGHT_SUPPLEMENT, and
 * typeAdapter supplies Gson serialization.
 */
package com.zalririx.sdk.api.domains;

import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

public abstract class ZvvNightSupplementPass extends Pass {

    public static ZvvNightSupplementPass create(String id, ClassLevel classLevel, Instant validFrom, Instant validTo) {

        // The first and last arguments are null. The order is positional, so validFrom must stay
        // ahead of validTo.
        return new AutoValue_ZvvNightSupplementPass(
                null,
                id,
                PassType.ZVV_NIGHT_SUPPLEMENT,
                classLevel,
                validFrom,
                validTo,
                null
        );
    }

    public static TypeAdapter<ZvvNightSupplementPass> typeAdapter(Gson gson) {
        return new $AutoValue_ZvvNightSupplementPass.GsonTypeAdapter(gson);
    }
}
