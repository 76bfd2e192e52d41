/*
 * Adds the tariff's display name, carried under the JSON key tariffName, to pass info and hands
 * out TariffPassInfoImpl's Gson adapter.
 */
package com.zalririx.sdk.api.domains.pass.tariff;

import com.zalririx.sdk.api.domains.pass.PassInfo;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

/**
 * Info view of a tariff pass, with the tariff's display name.
 */
public abstract class TariffPassInfo extends PassInfo {

    @SerializedName("tariffName")
    public abstract String tariffName();

    public static TypeAdapter<TariffPassInfo> typeAdapter(final Gson gson) {
        return new TariffPassInfoImpl.TariffPassInfoTypeAdapter(gson);
    }
}
