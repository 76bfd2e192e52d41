/*
 * Metadata type for tariff passes: create always builds a TariffPassMetaImpl with PassType.TARIFF,
 * and typeAdapter returns that class's Gson adapter.
 */
package com.zalririx.sdk.api.domains.pass.tariff;

import com.zalririx.sdk.api.domains.pass.PassMeta;
import com.zalririx.sdk.api.domains.pass.PassType;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

/**
 * Metadata of a tariff pass: only its type.
 */
public abstract class TariffPassMeta extends PassMeta {

    public static TariffPassMeta create() {
        return new TariffPassMetaImpl(PassType.TARIFF);
    }

    public static TypeAdapter<TariffPassMeta> typeAdapter(final Gson gson) {
        return new TariffPassMetaImpl.TariffPassMetaTypeAdapter(gson);
    }
}
