/*
 * Checks how the SDK's Gson type adapters read and write passes and feature collections, and how a
 * card pass is mapped for the REST API. One Gson instance carries the adapters for Instant and
 * TariffId, and the pass adapters are built from it. The tests cover reading fields and skipping
 * unknown keys, rejecting a pass with no class level, and round-tripping a created pass through
 * JSON. They also check dispatching that pass through the visitor, reading zone ids, keeping a
 * card's class level on the way to the API, and reading absent or null features.
 */
package com.zalririx.sdk.api.domains.pass

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import app.passes.PassRequestMapper
import com.zalririx.sdk.api.domains.Feature
import com.zalririx.sdk.api.domains.FeatureCollection
import com.zalririx.sdk.api.domains.Instant
import com.zalririx.sdk.api.domains.pass.card.VvvCardPass
import com.zalririx.sdk.api.domains.pass.tariff.TariffId
import com.zalririx.sdk.api.domains.pass.tariff.TariffPass
import com.zalririx.sdk.api.domains.pass.zone.ZonePass
import com.zalririx.sdk.api.domains.user.ClassLevel
import com.zalririx.sdk.internal.adapters.json.InstantTypeAdapter
import com.zalririx.sdk.internal.adapters.json.pass.TariffIdAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test

/** Passes as the SDK reads them from its API and writes them back (pass and tariff parsing). */
class PassParsingTest {

    /**
     * The pass adapters rely on this Gson instance for Instant and TariffId values, so both must
     * be registered before the adapters are built from it.
     */
    private val gson: Gson = GsonBuilder()
        .registerTypeAdapter(Instant::class.java, InstantTypeAdapter())
        .registerTypeAdapter(TariffId::class.java, TariffIdAdapter())
        .create()

    private val tariffAdapter = TariffPass.typeAdapter(gson)

    @Test
    fun tariffPassReadsItsFieldsAndSkipsUnknownKeys() {
        // The unknown key "extra" is skipped, and createdAt, which the JSON does not contain,
        // reads as null.
        val pass = tariffAdapter.fromJson(
            """{"id":"p1","tariffId":"T-ZH","type":"tariff","classLevel":"FIRST",
               "validFrom":1000,"validTo":2000,"extra":{"x":1}}"""
        )
        assertEquals("p1", pass.id())
        assertEquals(TariffId.create("T-ZH"), pass.tariffId2())
        assertEquals(PassType.TARIFF, pass.type())
        assertEquals(ClassLevel.FIRST, pass.classLevel())
        // validFrom is read as epoch milliseconds, so 1000 gives 1000L back.
        assertEquals(1000L, pass.validFrom().toEpochMilli())
        assertNull(pass.createdAt())
    }

    @Test
    fun aPassWithoutClassLevelIsRejected() {
        // classLevel is required: building the pass without it throws a NullPointerException with
        // the message "Null classLevel".
        val e = assertThrows(NullPointerException::class.java) {
            tariffAdapter.fromJson("""{"tariffId":"T-ZH","type":"tariff"}""")
        }
        assertEquals("Null classLevel", e.message)
    }

    @Test
    fun aCreatedPassRoundTripsAndVisitsAsTariff() {
        val pass = TariffPass.create(TariffId.create("T-1"), ClassLevel.SECOND,
            Instant.ofEpochMilli(5), Instant.ofEpochMilli(9))
        // Writing the pass to JSON and reading it back must give an equal pass, validity instants
        // of 5 and 9 ms included.
        val back = tariffAdapter.fromJson(tariffAdapter.toJson(pass))
        assertEquals(pass, back)
        // accept calls the visit overload for the pass's own type, so a TariffPass answers
        // "tariff".
        val kind = back.accept(object : Pass.Visitor<String> {
            override fun visit(pass: com.zalririx.sdk.api.domains.pass.generic.GenericPass) = "generic"
            override fun visit(pass: TariffPass) = "tariff"
            override fun visit(pass: com.zalririx.sdk.api.domains.pass.halffare.HalfFarePass) = "halfFare"
            override fun visit(pass: ZonePass) = "zones"
            override fun visit(pass: com.zalririx.sdk.api.domains.pass.card.VvvCardPass) = "vvvCard"
            override fun visit(pass: com.zalririx.sdk.api.domains.pass.zvv.ZvvNightSupplementPass) = "zvv"
            override fun visit(pass: com.zalririx.sdk.api.domains.pass.calsara.CalsaRa) = "calsaRa"
        })
        assertEquals("tariff", kind)
    }

    @Test
    fun zonePassKeepsItsZones() {
        val pass = ZonePass.typeAdapter(gson).fromJson(
            """{"tariffId":"T-Z","type":"zones","classLevel":"SECOND","zoneIds":["110","121"]}"""
        )
        // Zone ids are kept as strings in their JSON order.
        assertEquals(listOf("110", "121"), pass.zoneIds())
        assertEquals(PassType.ZONES, pass.type())
    }

    @Test
    fun aFirstClassCardPassKeepsItsClassOnTheWayToTheApi() {
        // A card pass made with only an id, a number and a class level, all other fields null.
        val pass = VvvCardPass.ofInternal("c1", "123", ClassLevel.FIRST, null, null, null, null, null)
        // toRest must carry the FIRST class level into the request form.
        assertEquals(ClassLevel.FIRST, PassRequestMapper.toRest(pass).classLevel())
    }

    @Test
    fun aFeatureCollectionWithoutFeaturesReadsAsEmpty() {
        val adapter = FeatureCollection.typeAdapter(gson)
        // With no "features" key the list reads as empty, not null.
        assertEquals(emptyList<Feature>(), adapter.fromJson("""{"type":"FeatureCollection"}""").features())
        // An explicit null for features gives a collection that reports no features.
        assertFalse(adapter.fromJson("""{"type":"FeatureCollection","features":null}""").hasFeatures())
    }
}
