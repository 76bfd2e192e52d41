/*
 * Converts a domain Pass into the REST object sent in requests. The REST type is chosen by the
 * pass's concrete subtype through a visitor. The single static method hands an anonymous visitor
 * to the pass, and each visit overload reads that subtype's getters into its REST factory. No
 * state is shared between calls.
 */
package app.passes;

import com.zalririx.sdk.api.domains.pass.Pass;
import com.zalririx.sdk.api.domains.pass.generic.GenericPass;
import com.zalririx.sdk.api.domains.pass.halffare.HalfFarePass;
import com.zalririx.sdk.api.domains.pass.calsara.CalsaRa;
import com.zalririx.sdk.api.domains.pass.tariff.TariffPass;
import com.zalririx.sdk.api.domains.pass.card.VvvCardPass;
import com.zalririx.sdk.api.domains.pass.zone.ZonePass;
import com.zalririx.sdk.api.domains.pass.zvv.ZvvNightSupplementPass;
import com.zalririx.sdk.internal.adapters.json.pass.GenericPassRest;
import com.zalririx.sdk.internal.adapters.json.pass.HalfFarePassRest;
import com.zalririx.sdk.internal.adapters.json.pass.PassRest;
import com.zalririx.sdk.internal.adapters.json.pass.CalsaRaRest;
import com.zalririx.sdk.internal.adapters.json.pass.TariffPassRest;
import com.zalririx.sdk.internal.adapters.json.pass.VvvCardPassRest;
import com.zalririx.sdk.internal.adapters.json.pass.ZonePassRest;
import com.zalririx.sdk.internal.adapters.json.pass.ZvvNightSupplementPassRest;

public class PassRequestMapper {

    /**
     * A null pass fails with NullPointerException at the accept call. The result type follows the
     * subtype: for example, a ZonePass yields a ZonePassRest and a CalsaRa yields a CalsaRaRest.
     */
    public static PassRest toRest(Pass pass) {
        return pass.accept(new Pass.Visitor<PassRest>() {
            @Override
            public PassRest visit(ZonePass pass) {
                // Zone ids are carried only by this mapping, and class level sits third, before
                // the validity dates.
                return ZonePassRest.of(
                    pass.id(),
                    pass.tariffId2(),
                    pass.classLevel(),
                    pass.validFrom(),
                    pass.validTo(),
                    pass.zoneIds(),
                    pass.createdAt()
                );
            }

            @Override
            public PassRest visit(CalsaRa pass) {
                // The ckm number takes the place of a tariff id, and class level comes last, after
                // createdAt. Factory argument orders differ between REST types, so keep each
                // call's order when editing.
                return CalsaRaRest.of(
                    pass.id(),
                    pass.ckmNumber(),
                    pass.validFrom(),
                    pass.validTo(),
                    pass.createdAt(),
                    pass.classLevel()
                );
            }

            @Override
            public PassRest visit(HalfFarePass pass) {
                // Maps the same fields as the tariff mapping below, but class level goes last
                // rather than third.
                return HalfFarePassRest.of(
                    pass.id(),
                    pass.tariffId2(),
                    pass.validFrom(),
                    pass.validTo(),
                    pass.createdAt(),
                    pass.classLevel()
                );
            }

            // Here createdAt is passed between the domino names and the user image id, not at the
            // end.
            @Override
            public PassRest visit(VvvCardPass pass) {
                // A VVV card has no tariff id. Its number, class level, domino names and user
                // image id are mapped instead.
                return VvvCardPassRest.of(
                    pass.id(),
                    pass.number(),
                    pass.classLevel(),
                    pass.validFrom(),
                    pass.validTo(),
                    pass.dominoNames(),
                    pass.createdAt(),
                    pass.userImageId()
                );
            }

            @Override
            public PassRest visit(GenericPass pass) {
                // Besides the common tariff fields, adds the meta id and display name after
                // createdAt.
                return GenericPassRest.of(
                    pass.id(),
                    pass.tariffId2(),
                    pass.classLevel(),
                    pass.validFrom(),
                    pass.validTo(),
                    pass.createdAt(),
                    pass.metaId(),
                    pass.displayName()
                );
            }

            @Override
            public PassRest visit(TariffPass pass) {
                return TariffPassRest.of(
                    pass.id(),
                    pass.tariffId2(),
                    pass.classLevel(),
                    pass.validFrom(),
                    pass.validTo(),
                    pass.createdAt()
                );
            }

            @Override
            public PassRest visit(ZvvNightSupplementPass pass) {
                // Maps the same six fields in the same order as the tariff pass; only the REST
                // type differs.
                return ZvvNightSupplementPassRest.of(
                    pass.id(),
                    pass.tariffId2(),
                    pass.classLevel(),
                    pass.validFrom(),
                    pass.validTo(),
                    pass.createdAt()
                );
            }
        });
    }
}
