package com.zalririx.sdk.api.domains.pass.tariff;

import com.google.gson.annotations.SerializedName;

/**
 * A tariff the server offers (what a tariff pass names by its id).
 */
public final class Tariff {
    @SerializedName("id")
    private final TariffId id;

    @SerializedName("name")
    private final String name;

    public Tariff(final TariffId id, final String name) {
        this.id = id;
        this.name = name;
    }

    public TariffId id() {
        return id;
    }

    public String name() {
        return name;
    }
}
