/*
 * Base type for tariff passes, with factories that build TariffPassImpl, a Gson adapter factory
 * and visitor dispatch.
 */
package com.zalririx.sdk.api.domains.pass.tariff;

import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.domains.pass.Pass;
import com.zalririx.sdk.api.domains.pass.PassType;
import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

/**
 * Pass for one tariff in one class; its type is always PassType.TARIFF.
 */
public abstract class TariffPass extends Pass {

    /**
     * A pass not stored yet: no id and no createdAt.
     */
    public static TariffPass create(final TariffId tariffId, final ClassLevel classLevel,
                                    final Instant validFrom, final Instant validTo) {
        // create is ofInternal with id and createdAt fixed to null.
        return ofInternal(null, tariffId, classLevel, validFrom, validTo, null);
    }

    /**
     * Unwraps tariffId to its string before storing it, so a null tariffId throws
     * NullPointerException here; the type is always PassType.TARIFF.
     */
    public static TariffPass ofInternal(final String id, final TariffId tariffId,
                                        final ClassLevel classLevel, final Instant validFrom,
                                        final Instant validTo, final Instant createdAt) {
        return new TariffPassImpl(id, tariffId.value(), PassType.TARIFF, classLevel, validFrom,
                                  validTo, createdAt);
    }

    public static TypeAdapter<TariffPass> typeAdapter(final Gson gson) {
        return new TariffPassImpl.TariffPassTypeAdapter(gson);
    }

    /**
     * Passes itself with the static type TariffPass, so the visitor's overload for that type is
     * the one chosen.
     */
    @Override
    public <R> R accept(final Visitor<R> visitor) {
        return visitor.visit(this);
    }
}
