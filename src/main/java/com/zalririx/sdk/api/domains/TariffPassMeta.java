/*
 * Tariff pass metadata carries only its type. create always stamps TARIFF, and typeAdapter exposes
 * the generated Gson adapter.
 */
package com.zalririx.sdk.api.domains;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

public abstract class TariffPassMeta extends PassMeta {

    public static TariffPassMeta create() {

        return new AutoValue_TariffPassMeta(
                PassType.TARIFF
        );
    }

    public static TypeAdapter<TariffPassMeta> typeAdapter(Gson gson) {
        return new $AutoValue_TariffPassMeta.GsonTypeAdapter(gson);
    }
}
