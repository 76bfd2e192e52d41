/*
 * Card pass metadata with no extra fields or factory, only a Gson adapter.
 */
package com.zalririx.sdk.api.domains;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

public abstract class VvvCardPassMeta extends PassMeta {

    public static TypeAdapter<VvvCardPassMeta> typeAdapter(Gson gson) {
        return new $AutoValue_VvvCardPassMeta.GsonTypeAdapter(gson);
    }
}
