/*
 * Represents a pass valid for a list of zone ids, a Pass subtype whose factories always set the
 * type to PassType.ZONES. Both factories build through ofInternal, which unwraps the TariffId to
 * its string value and constructs ZonePassImpl. create is for a new pass and leaves id and
 * createdAt null. JSON conversion uses ZonePassImpl's nested adapter.
 */
package com.zalririx.sdk.api.domains.pass.zone;

import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.domains.pass.Pass;
import com.zalririx.sdk.api.domains.pass.PassType;
import com.zalririx.sdk.api.domains.pass.tariff.TariffId;
import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.util.List;

public abstract class ZonePass extends Pass {

    public static ZonePass create(final TariffId tariffId, final ClassLevel classLevel,
                                  final Instant validFrom, final Instant validTo,
                                  final List<String> zoneIds) {
        return ofInternal(null, tariffId, classLevel, validFrom, validTo, zoneIds, null);
    }

    public static ZonePass ofInternal(final String id, final TariffId tariffId,
                                      final ClassLevel classLevel, final Instant validFrom,
                                      final Instant validTo, final List<String> zoneIds,
                                      final Instant createdAt) {

        // tariffId.value() is dereferenced here, so a null TariffId throws a NullPointerException.
        // A null classLevel or zoneIds fails later, in the ZonePassBase constructor.
        return new ZonePassImpl(id, tariffId.value(), PassType.ZONES, classLevel, validFrom,
                                      validTo, createdAt, zoneIds);
    }

    public static TypeAdapter<ZonePass> typeAdapter(final Gson gson) {
        return new ZonePassImpl.ZonePassTypeAdapter(gson);
    }

    public abstract List<String> zoneIds();

    @Override
    public <R> R accept(final Visitor<R> visitor) {
        return visitor.visit(this);
    }
}
