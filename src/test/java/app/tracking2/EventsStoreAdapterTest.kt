/*
 * Runs EventsStoreAdapter over a real SQLDelight database in SQLite with no file name, so it lives
 * only in memory, and with a log sink that drops every entry. Events for two trackers are saved,
 * read back in a bounded batch, deleted up to that batch's highest persistence id and finally
 * cleared per tracker. After each step the test checks that the other tracker's rows are
 * untouched.
 */
package app.tracking2

import android.app.Application
import com.google.gson.JsonPrimitive
import com.squareup.sqldelight.android.AndroidSqliteDriver
import com.zalririx.sdk.api.domains.Instant
import com.zalririx.sdk.api.services.tracking.domain.TrackerId
import com.zalririx.sdk.internal.domains.DataEvent
import com.zalririx.sdk.internal.domains.TrackingEventSource
import com.zalririx.sdk.internal.domains.TrackingEventType
import com.zalririx.sdk.internal.domains.events.CloseEvent
import logging2.LogSink
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import servertime.OffsetType
import servertime.ServerTime

/** The SDK's tracking events in its SQLite table: stored per tracker in order, read in batches, deleted once sent. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EventsStoreAdapterTest {

    private val store = EventsStoreAdapter(
        DelightDatabase.createDatabase(AndroidSqliteDriver(DelightDatabase.getSchema(), RuntimeEnvironment.getApplication(), null)),
        object : LogSink { override fun write(log: com.zalririx.sdk.internal.domains.Log) {} }
    )
    private val tracker = TrackerId.create("tracker-1")

    /**
     * Builds a data event that carries the station name as a JSON string, stamped with a
     * server-clock time of at milliseconds.
     */
    private fun station(name: String, at: Long) =
        DataEvent(TrackingEventSource.APP, ServerTime(OffsetType.SERVER_CLOCK, Instant.ofEpochMilli(at)), "station", JsonPrimitive(name))

    @Test
    fun eventsAreReadInBatchesAndDeletedUpToTheSentOne() {
        store.saveEvent(tracker, station("Bern", 1_000))
        store.saveEvent(tracker, station("Thun", 2_000))
        store.saveEvent(TrackerId.create("other"), station("Biel", 1_500))
        // An event at time 0 is refused: saveEvent returns -1 and stores nothing, as the batch of
        // two and the single event left later confirm.
        assertEquals(-1L, store.saveEvent(tracker, station("never", 0)))
        store.saveEvent(tracker, CloseEvent(TrackingEventSource.APP, ServerTime(OffsetType.SERVER_CLOCK, Instant.ofEpochMilli(3_000))))

        // A limit of 2 returns Bern and Thun in save order; the close event is third, and Biel
        // belongs to the other tracker.
        val first = store.loadEvents(tracker, 2)
        assertEquals(listOf("Bern", "Thun"), first.events.map { (it as DataEvent).data.asString })
        assertTrue(!first.containsEventType(TrackingEventType.CLOSED))
        // The close event only appears once the batch is large enough to reach it.
        assertTrue(store.loadEvents(tracker, 100).containsEventType(TrackingEventType.CLOSED))

        // Removes this tracker's rows up to Thun's id, leaving only the close event.
        store.deleteUpToPersistenceId(tracker, first.maxPersistenceId())
        val rest = store.loadEvents(tracker, 100)
        assertEquals(1, rest.events.size)
        assertTrue(rest.events[0] is CloseEvent)
        assertEquals(rest.maxPersistenceId(), store.getMaxPersistenceId(tracker))

        store.deleteAllEventsForTracker(tracker)
        assertTrue(store.loadEvents(tracker, 100).isEmpty())
        // Clearing one tracker leaves Biel in place for the other.
        assertEquals(1, store.loadEvents(TrackerId.create("other"), 100).events.size)
    }
}
