/*
 * Models a ZvvNightSupplement pass for Gson with no fields beyond PassRest. create leaves id and
 * createdAt null and delegates to of, which fixes the type to ZVV_NIGHT_SUPPLEMENT and builds a
 * ZvvNightSupplementPassRestImpl. typeAdapter returns that class's nested adapter.
 */
package com.zalririx.sdk.internal.adapters.json.pass;

import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.domains.pass.PassType;
import com.zalririx.sdk.api.domains.pass.tariff.TariffId;
import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

public abstract class ZvvNightSupplementPassRest extends PassRest {

    @Override
    public <R> R accept(Visitor<R> visitor) {
        return visitor.visit(this);
    }

    public static ZvvNightSupplementPassRest create(
        final TariffId tariffId,
        final ClassLevel classLevel,
        final Instant validFrom,
        final Instant validTo) {
        return of(null, tariffId, classLevel, validFrom, validTo, null);
    }

    /**
     * Unlike the tariff and zone factories, of is declared to return the abstract type, so callers
     * see no Impl class.
     */
    public static ZvvNightSupplementPassRest of(
        final String id,
        final TariffId tariffId,
        final ClassLevel classLevel,
        final Instant validFrom,
        final Instant validTo,
        final Instant createdAt
    ) {
        // Only the type is chosen here; the other six values pass through unchanged.
        return new ZvvNightSupplementPassRestImpl(
            id,
            tariffId,
            PassType.ZVV_NIGHT_SUPPLEMENT,
            classLevel,
            validFrom,
            validTo,
            createdAt
        );
    }

    public static TypeAdapter<ZvvNightSupplementPassRest> typeAdapter(Gson gson) {
        return new ZvvNightSupplementPassRestImpl.ZvvNightSupplementPassTypeAdapter(gson);
    }

}
