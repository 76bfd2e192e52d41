/*
 * Stores a single pass type and throws NullPointerException in the constructor if it is null.
 */
package com.zalririx.sdk.api.domains.pass.tariff;

import com.zalririx.sdk.api.domains.pass.PassType;

/**
 * Value base for TariffPassMeta; the type is required.
 */
abstract class TariffPassMetaBase extends TariffPassMeta {
    private final PassType type;

    TariffPassMetaBase(final PassType type) {
        if (type == null) {
            throw new NullPointerException("Null type");
        }
        this.type = type;
    }

    @Override
    public PassType type() {
        return type;
    }

    @Override
    public String toString() {
        return "TariffPassMeta{type=" + type + "}";
    }

    /**
     * Equality and hash depend only on type, so every meta made by TariffPassMeta.create equals
     * every other one and has the same hash.
     */
    @Override
    public boolean equals(final Object o) {
        return o instanceof TariffPassMeta && type.equals(((TariffPassMeta) o).type());
    }

    @Override
    public int hashCode() {
        return type.hashCode();
    }
}
