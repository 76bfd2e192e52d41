/*
 * Models a tariff pass for Gson with no fields beyond PassRest. create takes the tariff, class and
 * validity window, leaves id and createdAt null and delegates to of, which fixes the type to
 * TARIFF and builds a TariffPassRestImpl. typeAdapter returns that class's nested adapter.
 */
package com.zalririx.sdk.internal.adapters.json.pass;

import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.domains.pass.PassType;
import com.zalririx.sdk.api.domains.pass.tariff.TariffId;
import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

public abstract class TariffPassRest extends PassRest {

    @Override
    public <R> R accept(Visitor<R> visitor) {
        return visitor.visit(this);
    }

    public static TariffPassRest create(
        final TariffId tariffId,
        final ClassLevel classLevel,
        final Instant validFrom,
        final Instant validTo) {
        return of(null, tariffId, classLevel, validFrom, validTo, null);
    }

    /**
     * of returns the concrete TariffPassRestImpl, while create widens it to TariffPassRest.
     */
    public static TariffPassRestImpl of(
        final String id,
        final TariffId tariffId,
        final ClassLevel classLevel,
        final Instant validFrom,
        final Instant validTo,
        final Instant createdAt
    ) {
        // Only the type is set here; the rest pass through unchanged.
        return new TariffPassRestImpl(
            id,
            tariffId,
            PassType.TARIFF,
            classLevel,
            validFrom,
            validTo,
            createdAt
        );
    }

    public static TypeAdapter<TariffPassRest> typeAdapter(Gson gson) {
        return new TariffPassRestImpl.TariffPassTypeAdapter(gson);
    }

}
