/*
 * Serialises a mixed list of tracking events with the SDK's Gson, then checks the type tag and
 * clock source written for each event. It then reads the list back with an extra entry of an
 * unknown type added. On reading, the type tag picks the event subclass. The ServerTime offset
 * type is written as clockSource and comes back as a ClockSource value.
 */
package com.zalririx.sdk.internal.adapters.json

import app.auth.GsonProvider
import com.google.gson.JsonPrimitive
import com.google.gson.reflect.TypeToken
import com.zalririx.sdk.api.domains.Instant
import com.zalririx.sdk.internal.domains.ClockSource
import com.zalririx.sdk.internal.domains.DataEvent
import com.zalririx.sdk.internal.domains.TrackingEventSource
import com.zalririx.sdk.internal.domains.events.CloseEvent
import com.zalririx.sdk.internal.domains.events.TrackingEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import servertime.OffsetType
import servertime.ServerTime

/** Tracking events as stored and uploaded: JSON by type, clock source from the server time, unknown types dropped. */
class TrackingEventJsonTest {

    private val gson = GsonProvider.createGson()
    private val at = Instant.ofEpochMilli(1_700_000_000_000)

    @Test
    fun eventsKeepTheirKindAndClockSourceThroughJson() {
        val events: List<TrackingEvent> = listOf(
            DataEvent(TrackingEventSource.APP, ServerTime(OffsetType.OFFSET_SERVER_CLOCK, at), "station", JsonPrimitive("Bern")),
            CloseEvent(TrackingEventSource.USER, ServerTime(OffsetType.DEVICE_TIME, at))
        )
        // The list is serialised using its declared TrackingEvent element type, given by the
        // TypeToken.
        val json = gson.toJsonTree(events, object : TypeToken<List<TrackingEvent>>() {}.type).asJsonArray
        assertEquals("data", json[0].asJsonObject["type"].asString)
        // OFFSET_SERVER_CLOCK is written as the clockSource "clientServerFixedOffset".
        assertEquals("clientServerFixedOffset", json[0].asJsonObject["clockSource"].asString)
        assertEquals("closed", json[1].asJsonObject["type"].asString)

        // An entry whose type tag no event kind uses is appended, to check that reading drops it
        // instead of failing.
        json.add(gson.fromJson("{\"type\":\"notYetKnown\",\"source\":\"app\"}", com.google.gson.JsonObject::class.java))
        val back: List<TrackingEvent> = gson.fromJson(json, object : TypeToken<List<TrackingEvent?>?>() {}.type)

        // Three elements went in; only the two known kinds come back, in their original order.
        assertEquals(2, back.size)
        val data = back[0] as DataEvent
        assertEquals("station", data.subtype)
        assertEquals("Bern", data.data.asString)
        assertEquals(at, data.timestamp)
        assertEquals(ClockSource.CLIENT_SERVER_FIXED_OFFSET, data.clockSource)
        assertTrue(back[1] is CloseEvent)
        assertEquals(TrackingEventSource.USER, back[1].source)
    }
}
