/*
 * Models a CalsaRa pass for Gson as PassRest plus a CKM number and a travelcard list. create
 * supplies only the CKM number and delegates to of, which fixes the tariff id and the SWISS_PASS
 * type before building a CalsaRaRestImpl. typeAdapter hands Gson that class's nested adapter.
 */
package com.zalririx.sdk.internal.adapters.json.pass;

import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.domains.pass.PassType;
import com.zalririx.sdk.api.domains.pass.calsara.CkmNumber;
import com.zalririx.sdk.api.domains.pass.calsara.CalsaRaTravelcard;
import com.zalririx.sdk.api.domains.pass.tariff.TariffId;
import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * REST form of a CalsaRa, identified by its CKM number.
 */
public abstract class CalsaRaRest extends PassRest {

    @SerializedName("ckmNumber")
    public abstract CkmNumber ckmNumber();

    /**
     * In JSON the travelcards live under the key "subscriptions", not "travelcards".
     */
    @SerializedName("subscriptions")
    public abstract List<CalsaRaTravelcard> travelcards();

    @Override
    public <R> R accept(Visitor<R> visitor) {
        return visitor.visit(this);
    }

    public static CalsaRaRest create(
        final CkmNumber ckmNumber
    ) {
        // Id, validity window and creation time stay null, and the class defaults to SECOND.
        return of(
            null,
            ckmNumber,
            null,
            null,
            null,
            ClassLevel.SECOND
        );
    }

    public static CalsaRaRestImpl of(
        final String id,
        final CkmNumber ckmNumber,
        final Instant validFrom,
        final Instant validTo,
        final Instant createdAt,
        final ClassLevel classLevel
    ) {
        // of has no travelcards parameter, so objects built through it always carry a null list.
        List<CalsaRaTravelcard> travelcards = null;
        return new CalsaRaRestImpl(
            id,
            TariffId.create("T-CH-calsara"),
            PassType.SWISS_PASS,
            classLevel,
            validFrom,
            validTo,
            createdAt,
            ckmNumber,
            travelcards
        );
    }

    public static TypeAdapter<CalsaRaRest> typeAdapter(Gson gson) {
        return new CalsaRaRestImpl.CalsaRaRestAdapter(gson);
    }

}
