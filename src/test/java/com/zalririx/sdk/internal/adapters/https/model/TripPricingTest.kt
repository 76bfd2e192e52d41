/*
 * Seeds a local server with two stations, a tariff and a pass. It then opens a tracker at the
 * first station, uploads three position events and reads the resulting journey. The calls must run
 * in this order: the pass and the stations exist before the journey is computed, and the tracker
 * id from createTracker keys both the upload and the journey. The journey is parsed with the same
 * Gson that serialised the events, so both directions use the SDK's adapters.
 */
package com.zalririx.sdk.internal.adapters.https.model

import android.app.Application
import app.auth.GsonProvider
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.zalririx.sdk.api.domains.GeoJsonPoint
import com.zalririx.sdk.api.domains.Instant
import com.zalririx.sdk.api.domains.journey.v3.JourneyPTLeg
import com.zalririx.sdk.api.domains.journey.v3.JourneyV3
import com.zalririx.sdk.internal.domains.LocationProvider
import com.zalririx.sdk.internal.domains.events.PositionEvent
import com.zalririx.sdk.internal.domains.events.TrackingEvent
import com.zalririx.standin.ZalririxServerStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import servertime.OffsetType
import servertime.ServerTime

/** A trip as the SDK reads it back: stations from the uploaded track, price from the pass's tariff in its class. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TripPricingTest {

    private interface Api {
        @POST("v1/users/me/passes") fun addPass(@Body pass: JsonObject): Call<JsonObject>
        @POST("v3/users/me/trackers") fun createTracker(@Body creation: JsonObject): Call<JsonObject>
        /**
         * The batch is a JsonElement already built by the test's Gson, so the converter sends it
         * as it is.
         */
        @POST("v2/users/me/trackers/{id}/eventBatches") fun upload(@Path("id") id: String, @Body batch: JsonElement): Call<JsonObject>
        @GET("v3/users/me/journeyByTrackerId/{id}") fun journey(@Path("id") id: String): Call<JsonElement>
    }

    private val server = ZalririxServerStandIn()
    private val gson = GsonProvider.createGson()
    private val api = Retrofit.Builder().baseUrl(server.baseUrl())
        .addConverterFactory(GsonConverterFactory.create(gson)).build().create(Api::class.java)

    @After
    fun stop() = server.stop()

    /**
     * Builds a position from longitude then latitude, stamped with a SERVER_CLOCK time at the
     * given milliseconds.
     */
    private fun at(lon: Double, lat: Double, millis: Long) = PositionEvent(
        GeoJsonPoint.create(lon, lat), LocationProvider.UNKNOWN, 10f,
        ServerTime(OffsetType.SERVER_CLOCK, Instant.ofEpochMilli(millis)), null, null
    )

    @Test
    fun uploadedTrackBecomesAPricedTrip() {
        server.putStation("8507000", "Bern", 7.439, 46.949)
        server.putStation("8507100", "Thun", 7.630, 46.755)
        // The tariff carries 1800 and 1050; with a SECOND class pass the assertion below expects
        // 10.50, so these amounts are in hundredths and 1050 is the one chosen.
        server.putTariff("T-1", "Bern-Thun", 1_800, 1_050)
        api.addPass(JsonObject().apply { addProperty("tariffId", "T-1"); addProperty("classLevel", "SECOND") }).execute()
        // The id in the tracker response body is the key for the upload and the journey lookup
        // below.
        val tracker = api.createTracker(JsonObject().apply { addProperty("checkInStationId", "8507000") })
            .execute().body()!!["id"].asString

        // The track runs from near the first station, through a point between the two, to near the
        // second, at 1000, 2000 and 3000 ms.
        val track: List<TrackingEvent> = listOf(at(7.44, 46.95, 1_000), at(7.55, 46.85, 2_000), at(7.63, 46.76, 3_000))
        // The TypeToken gives Gson the declared List<TrackingEvent> element type for serialising
        // the events.
        api.upload(tracker, gson.toJsonTree(track, object : TypeToken<List<TrackingEvent>>() {}.type)).execute()

        val trip = gson.fromJson(api.journey(tracker).execute().body(), JourneyV3::class.java)
        // single throws unless the journey has exactly one leg, and the cast requires that leg to
        // be a JourneyPTLeg.
        val leg = trip.legs.single() as JourneyPTLeg
        assertEquals(listOf("Bern", "Thun"), leg.stations.map { it.stationName })
        // The arrival at the last station is expected to equal the time of the last position, 3000
        // ms.
        assertEquals(3_000L, leg.stations.last().arriveAt!!.toEpochMilli())
        assertEquals(10.50, trip.priceInfo!!.price!!.amount, 0.001)
        assertEquals("CHF", trip.priceInfo!!.currency)
    }
}
