/*
 * Fallback pass metadata whose type is always UNKNOWN. typeAdapter exposes the generated Gson
 * adapter for it.
 */
package com.zalririx.sdk.api.domains;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

public abstract class UnimplementedPassMeta extends PassMeta {

    public static TypeAdapter<UnimplementedPassMeta> typeAdapter(Gson gson) {
        return new $AutoValue_UnimplementedPassMeta.GsonTypeAdapter(gson);
    }

    @Override
    public PassType type() {
        return PassType.UNKNOWN;
    }
}
