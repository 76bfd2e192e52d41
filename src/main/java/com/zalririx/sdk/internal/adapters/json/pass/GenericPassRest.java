/*
 * Models a generic pass for Gson as PassRest plus a meta id and a display name. create leaves id
 * and createdAt null and delegates to of, which fixes the type to GENERIC and builds a
 * GenericPassRestImpl. typeAdapter returns that class's nested Gson adapter.
 */
package com.zalririx.sdk.internal.adapters.json.pass;

import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.domains.pass.PassType;
import com.zalririx.sdk.api.domains.pass.tariff.TariffId;
import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

public abstract class GenericPassRest extends PassRest {

    @Override
    public <R> R accept(Visitor<R> visitor) {
        return visitor.visit(this);
    }

    @SerializedName("metaId")
    public abstract String metaId();

    @SerializedName("displayName")
    public abstract String displayName();

    public static GenericPassRest create(
        final TariffId tariffId,
        final ClassLevel classLevel,
        final Instant validFrom,
        final Instant validTo,
        final String metaId,
        final String displayName) {
        // Unlike the CalsaRa factory, the tariff id and class level come from the caller.
        return of(null, tariffId, classLevel, validFrom, validTo,
            null, metaId, displayName);
    }

    public static GenericPassRest of(

        final String id,
        final TariffId tariffId,
        final ClassLevel classLevel,
        final Instant validFrom,
        final Instant validTo,
        final Instant createdAt,
        final String metaId,
        final String displayName
    ) {
        // Only the type is chosen here; the other eight values pass through unchanged, with
        // GENERIC inserted after tariffId.
        return new GenericPassRestImpl(

            id,
            tariffId,
            PassType.GENERIC,
            classLevel,
            validFrom,
            validTo,
            createdAt,
            metaId,
            displayName
        );
    }

    public static TypeAdapter<GenericPassRest> typeAdapter(Gson gson) {
        return new GenericPassRestImpl.GenericPassRestAdapter(gson);
    }
}
