/*
 * Converts REST-layer pass objects into the SDK's public pass domain types. The single-pass
 * convert calls PassRest.accept with a visitor that has one visit override per REST subtype. Each
 * override copies that subtype's fields into the matching domain ofInternal factory. The list form
 * runs every element through the single-pass convert and keeps input order, so an empty list gives
 * an empty list.
 */
package app.passes

import com.zalririx.sdk.api.domains.pass.Pass
import com.zalririx.sdk.api.domains.pass.generic.GenericPass
import com.zalririx.sdk.api.domains.pass.halffare.HalfFarePass
import com.zalririx.sdk.api.domains.pass.card.VvvCardPass
import com.zalririx.sdk.api.domains.pass.calsara.CalsaRa
import com.zalririx.sdk.api.domains.pass.tariff.TariffPass
import com.zalririx.sdk.api.domains.pass.zone.ZonePass
import com.zalririx.sdk.api.domains.pass.zvv.ZvvNightSupplementPass
import com.zalririx.sdk.internal.adapters.json.pass.GenericPassRest
import com.zalririx.sdk.internal.adapters.json.pass.HalfFarePassRest
import com.zalririx.sdk.internal.adapters.json.pass.PassRest
import com.zalririx.sdk.internal.adapters.json.pass.CalsaRaRest
import com.zalririx.sdk.internal.adapters.json.pass.TariffPassRest
import com.zalririx.sdk.internal.adapters.json.pass.VvvCardPassRest
import com.zalririx.sdk.internal.adapters.json.pass.ZonePassRest
import com.zalririx.sdk.internal.adapters.json.pass.ZvvNightSupplementPassRest

object PassConverter {
    @JvmStatic
    fun convert(passes: List<PassRest>): List<Pass> {
        return passes.mapNotNull { pass -> convert(pass) }
    }

    @JvmStatic
    fun convert(pass: PassRest): Pass = pass.accept(object: PassRest.Visitor<Pass> {
        // Only the generic pass carries metaId and displayName besides the shared id, tariff,
        // class and validity fields.
        override fun visit(pass: GenericPassRest)
                = GenericPass.ofInternal(
            pass.id(),
            pass.tariffId(),
            pass.classLevel(),
            pass.validFrom(),
            pass.validTo(),
            pass.metaId(),
            pass.displayName(),
            pass.createdAt()
        )

        // Arguments follow each factory's own parameter order, which differs between types: here
        // createdAt comes before classLevel, unlike the other passes.
        override fun visit(pass: HalfFarePassRest)
                = HalfFarePass.ofInternal(
            pass.id(),
            pass.tariffId(),
            pass.validFrom(),
            pass.validTo(),
            pass.createdAt(),
            pass.classLevel()
        )

        // CalsaRa has no tariffId; it takes ckmNumber and travelcards instead, with classLevel
        // placed after them.
        override fun visit(pass: CalsaRaRest)
                = CalsaRa.ofInternal(
            pass.id(),
            pass.ckmNumber(),
            pass.travelcards(),
            pass.classLevel(),
            pass.validFrom(),
            pass.validTo(),
            pass.createdAt()
        )

        // Uses the same fields in the same order as the night supplement pass.
        override fun visit(pass: TariffPassRest)
                = TariffPass.ofInternal(
            pass.id(),
            pass.tariffId(),
            pass.classLevel(),
            pass.validFrom(),
            pass.validTo(),
            pass.createdAt()
        )

        // The card pass takes a number in place of tariffId and adds dominoNames and userImageId
        // after createdAt.
        override fun visit(pass: VvvCardPassRest)
                = VvvCardPass.ofInternal(
            pass.id(),
            pass.number(),
            pass.classLevel(),
            pass.validFrom(),
            pass.validTo(),
            pass.createdAt(),
            pass.dominoNames(),
            pass.userImageId()
        )

        // zoneIds sits between validTo and createdAt, so swapping those two arguments would be
        // easy to get wrong.
        override fun visit(pass: ZonePassRest)
                = ZonePass.ofInternal(
            pass.id(),
            pass.tariffId(),
            pass.classLevel(),
            pass.validFrom(),
            pass.validTo(),
            pass.zoneIds(),
            pass.createdAt()
        )

        // Same field set and order as the tariff pass, mapped to the night supplement domain type.
        override fun visit(pass: ZvvNightSupplementPassRest)
                = ZvvNightSupplementPass.ofInternal(
            pass.id(),
            pass.tariffId(),
            pass.classLevel(),
            pass.validFrom(),
            pass.validTo(),
            pass.createdAt()
        )
    })
}
