/*
 * Models a half-fare pass for Gson; it adds no fields to PassRest. create defaults the class to
 * FIRST and leaves id and createdAt null, then of fixes the type to HALF_FARE and builds a
 * HalfFarePassRestImpl. typeAdapter returns that class's nested adapter.
 */
package com.zalririx.sdk.internal.adapters.json.pass;

import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.domains.pass.PassType;
import com.zalririx.sdk.api.domains.pass.tariff.TariffId;
import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

public abstract class HalfFarePassRest extends PassRest {

    @Override
    public <R> R accept(Visitor<R> visitor) {
        return visitor.visit(this);
    }

    public static HalfFarePassRest create(
        final TariffId tariffId,
        final Instant validFrom,
        final Instant validTo
    ) {
        // FIRST here contrasts with the SECOND default of the CalsaRa factory.
        return of(
            null, tariffId, validFrom, validTo, null, ClassLevel.FIRST);
    }

    /**
     * of returns the concrete HalfFarePassRestImpl, so callers keep its exact type.
     */
    public static HalfFarePassRestImpl of(
        final String id,
        final TariffId tariffId,
        final Instant validFrom,
        final Instant validTo,
        final Instant createdAt,
        final ClassLevel classLevel
    ) {
        return new HalfFarePassRestImpl(
            id,
            tariffId,
            PassType.HALF_FARE,
            classLevel,
            validFrom,
            validTo,
            createdAt
        );
    }

    public static TypeAdapter<HalfFarePassRest> typeAdapter(Gson gson) {
        return new HalfFarePassRestImpl.HalfFarePassRestAdapter(gson);
    }
}
