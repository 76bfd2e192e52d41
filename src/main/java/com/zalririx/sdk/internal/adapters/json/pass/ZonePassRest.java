/*
 * Models a zone pass for Gson as PassRest plus a list of zone ids. create leaves id and createdAt
 * null and delegates to of, which fixes the type to ZONES and builds a ZonePassImpl. typeAdapter
 * returns that class's nested adapter.
 */
package com.zalririx.sdk.internal.adapters.json.pass;

import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.domains.pass.PassType;
import com.zalririx.sdk.api.domains.pass.tariff.TariffId;
import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public abstract class ZonePassRest extends PassRest {

    @Override
    public <R> R accept(Visitor<R> visitor) {
        return visitor.visit(this);
    }

    /**
     * Written under "zoneIds"; PassInfoTypeAdapter also sets that key for zone infos.
     */
    @SerializedName("zoneIds")
    public abstract List<String> zoneIds();

    public static ZonePassRest create(
        final TariffId tariffId,
        final ClassLevel classLevel,
        final Instant validFrom,
        final Instant validTo,
        final List<String> zoneIds) {
        return of(null, tariffId, classLevel, validFrom, validTo, zoneIds, null);
    }

    /**
     * of takes zoneIds before createdAt, while the ZonePassImpl constructor receives createdAt
     * first, so the two are swapped on the way through.
     */
    public static ZonePassImpl of(
        final String id,
        final TariffId tariffId,
        final ClassLevel classLevel,
        final Instant validFrom,
        final Instant validTo,
        final List<String> zoneIds,
        final Instant createdAt
    ) {
        return new ZonePassImpl(
            id,
            tariffId,
            PassType.ZONES,
            classLevel,
            validFrom,
            validTo,
            createdAt,
            zoneIds
        );
    }

    public static TypeAdapter<ZonePassRest> typeAdapter(Gson gson) {
        return new ZonePassImpl.ZonePassTypeAdapter(gson);
    }

}
