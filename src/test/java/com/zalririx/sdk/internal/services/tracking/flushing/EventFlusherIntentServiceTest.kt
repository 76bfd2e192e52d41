package com.zalririx.sdk.internal.services.tracking.flushing

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.preference.PreferenceManager
import android.support.v4.content.LocalBroadcastManager
import app.auth.TokenStorageImpl
import app.calsara.FakeAndroidKeyStore
import app.prefs.ContextHolder
import app.tracking2.EventsStoreAdapter
import com.google.gson.JsonPrimitive
import com.zalririx.sdk.api.domains.Instant
import com.zalririx.sdk.api.domains.user.UserAuthorizationToken
import com.zalririx.sdk.api.http.RotatingAuthorizationStyle
import com.zalririx.sdk.api.http.TokenAndHeaders
import com.zalririx.sdk.api.services.tracking.domain.TrackerId
import com.zalririx.sdk.internal.domains.AppDomain
import com.zalririx.sdk.internal.domains.AppName
import com.zalririx.sdk.internal.domains.DataEvent
import com.zalririx.sdk.internal.domains.Log
import com.zalririx.sdk.internal.domains.SharedPreferencesZalririxSdkParametersStorage
import com.zalririx.sdk.internal.domains.TrackingEventSource
import com.zalririx.sdk.internal.domains.ZalririxSdkParameters
import com.zalririx.sdk.internal.domains.events.CloseEvent
import com.zalririx.sdk.internal.storage.ContextStorage
import com.zalririx.standin.ZalririxServerStandIn
import logging2.LogSink
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import servertime.OffsetType
import servertime.ServerTime

/** The flusher service sends a tracker's stored events to the API; a failed upload keeps them for the next run. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EventFlusherIntentServiceTest {

    private val app = RuntimeEnvironment.getApplication()
    private val server = ZalririxServerStandIn()

    @After
    fun stop() = server.stop()

    @Test
    fun storedEventsAreSentAndAFailedUploadKeepsThem() {
        // The service reads the API base URL from this key in the default shared preferences, so
        // it must be stored before the service is created.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("ZALRIRIX_SDK_API_URL", server.baseUrl()).commit()
        // The service is only created; each intent is handed to onHandleIntent on the test thread,
        // so every upload finishes before the next line.
        val service = Robolectric.buildService(EventFlusherIntentService::class.java).create().get()
        // Opens the same database the service reads its events from; the log sink drops every log.
        val store = EventsStoreAdapter(ContextStorage.current().database, object : LogSink { override fun write(log: Log) {} })
        val tracker = TrackerId.create("tracker-1")
        val time = ServerTime(OffsetType.SERVER_CLOCK, Instant.ofEpochMilli(1_000))
        // Two events for one tracker: a data event and a close event.
        store.saveEvent(tracker, DataEvent(TrackingEventSource.APP, time, "station", JsonPrimitive("Bern")))
        store.saveEvent(tracker, CloseEvent(TrackingEventSource.APP, time))
        val broadcasts = mutableListOf<String>()
        // Keeps only the last dot-separated part of each broadcast action, such as
        // "PUBLISHING_EVENT_CLOSED_SENT".
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                broadcasts += intent.action!!.substringAfterLast('.')
            }
        }, EventFlusherIntentService.createIntentFilter())

        // Only the next upload fails; later ones succeed.
        server.failUploads(1)
        service.onHandleIntent(EventFlusherIntentService.createIntent(app, "tracker-1", false))
        // Local broadcasts are delivered through the main looper, so it is idled before the
        // broadcasts are checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("PUBLISHING_EVENT_FLUSHING_EVENTS_FAILED"), broadcasts)
        // The failed upload leaves both events stored.
        assertEquals(2, store.loadEvents(tracker, 100).events.size)

        service.onHandleIntent(EventFlusherIntentService.createIntent(app, "tracker-1", false))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("PUBLISHING_EVENT_CLOSED_SENT", broadcasts.last())
        // The second run sends both events in a single batch and then clears them from the store.
        assertEquals(2, server.batches("tracker-1").single()["events"].asJsonArray.size())
        assertTrue(store.loadEvents(tracker, 100).isEmpty())
    }

    @Test
    fun aLateFlushGoesOnUntilNoLateEventIsLeft() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("ZALRIRIX_SDK_API_URL", server.baseUrl()).commit()
        val service = Robolectric.buildService(EventFlusherIntentService::class.java).create().get()
        val store = EventsStoreAdapter(ContextStorage.current().database, object : LogSink { override fun write(log: Log) {} })
        val tracker = TrackerId.create("tracker-1")
        val time = ServerTime(OffsetType.SERVER_CLOCK, Instant.ofEpochMilli(1_000))
        // 101 events, one more than a batch takes.
        repeat(101) { store.saveEvent(tracker, DataEvent(TrackingEventSource.APP, time, "station", JsonPrimitive("Bern"))) }

        // Passing true makes this a late flush.
        service.onHandleIntent(EventFlusherIntentService.createIntent(app, "tracker-1", true))
        // The first batch takes 100 events; the service is started again for the rest.
        service.onHandleIntent(shadowOf(app).nextStartedService)
        // Two batches reach the server, one of 100 events and one of 1, and none is left stored.
        assertEquals(listOf(100, 1), server.batches("tracker-1").map { it["events"].asJsonArray.size() })
        assertTrue(store.loadEvents(tracker, 100).isEmpty())
    }

    @Test
    fun withTheRotatingStyleTheUsersTokenGoesInTheAccessTokenHeader() {
        // The token storage needs a key store, so the fake one is installed before any token is
        // saved.
        FakeAndroidKeyStore.install()
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("ZALRIRIX_SDK_API_URL", server.baseUrl()).commit()
        // What the SDK stores when the app configures it with the rotating style and its token.
        val prefs = ContextHolder(app)
        // Stores the SDK parameters with the rotating authorization style, as the SDK would after
        // configuration.
        SharedPreferencesZalririxSdkParametersStorage(prefs.getPreferences()).save(ZalririxSdkParameters(AppDomain.of("transit"), AppName.of("Transit"),
            server.baseUrl(), authorizationStyle = RotatingAuthorizationStyle(TokenAndHeaders("token-1"))))
        // Saves the user's token that the rotating style sends.
        TokenStorageImpl(prefs).save(UserAuthorizationToken.create("token-1"), Instant.ofEpochMilli(0))
        // The service is built after the parameters and token are stored, so it can read them.
        val service = Robolectric.buildService(EventFlusherIntentService::class.java).create().get()
        val store = EventsStoreAdapter(ContextStorage.current().database, object : LogSink { override fun write(log: Log) {} })
        store.saveEvent(TrackerId.create("tracker-1"), CloseEvent(TrackingEventSource.APP, ServerTime(OffsetType.SERVER_CLOCK, Instant.ofEpochMilli(1_000))))

        service.onHandleIntent(EventFlusherIntentService.createIntent(app, "tracker-1", false))
        assertEquals(1, server.batches("tracker-1").size)
        // With the rotating style the user's token goes in the "accesstoken" header, and no
        // Authorization header is sent.
        assertEquals("token-1", server.requestHeaders.last().getFirst("accesstoken"))
        assertNull(server.requestHeaders.last().getFirst("Authorization"))
    }
}
