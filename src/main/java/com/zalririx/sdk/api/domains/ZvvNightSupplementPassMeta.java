/*
 * Night supplement metadata carries only its type. create always stamps ZVV_NIGHT_SUPPLEMENT, and
 * typeAdapter exposes the generated Gson adapter.
 */
package com.zalririx.sdk.api.domains;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

public abstract class ZvvNightSupplementPassMeta extends PassMeta {

    public static ZvvNightSupplementPassMeta create() {

        return new AutoValue_ZvvNightSupplementPassMeta(
                PassType.ZVV_NIGHT_SUPPLEMENT
        );
    }

    public static TypeAdapter<ZvvNightSupplementPassMeta> typeAdapter(Gson gson) {
        return new $AutoValue_ZvvNightSupplementPassMeta.GsonTypeAdapter(gson);
    }
}
