/*
 * Calls the generated SQLDelight queries directly on an in-memory database, one level below the
 * adapter: the events table with its per-tracker batches and deletes, and the tracker table, where
 * storing an id again replaces its JSON.
 */
package app.tracking2

import android.app.Application
import com.squareup.sqldelight.android.AndroidSqliteDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

// The trip tracker's event buffer: events go out oldest first in batches, and a sent batch is
// deleted up to its last id for that tracker only.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TrackingEventsStoreTest {

    private val db = DelightDatabase.createDatabase(
        AndroidSqliteDriver(DelightDatabase.getSchema(), RuntimeEnvironment.getApplication(), null)
    )

    @Test
    fun batchesAreOldestFirstAndDeletionStopsAtTheSentIdOfThatTracker() {
        val events = db.eventsQueries()
        // Insertion order gives ids 1 to 4: a position, b position, a heartbeat, a checkout.
        listOf("a" to "position", "b" to "position", "a" to "heartbeat", "a" to "checkout")
            .forEach { (tracker, type) -> events.insertEvent(tracker, type, "{}") }

        val batch = events.selectEventsForTracker("a", 2).executeAsList()
        assertEquals(listOf("position", "heartbeat"), batch.map { it.event_type })

        // Deletes a's rows up to id 3, the heartbeat; b's row with id 2 is below that but survives
        // because the delete covers tracker a only.
        events.deleteUpToPersistenceId(batch.last()._id, "a")
        assertEquals(listOf("checkout"), events.selectEventsForTracker("a", 10).executeAsList().map { it.event_type })
        // b's single event still has id 2.
        assertEquals(2L, events.selectMaxPersistenceId("b").executeAsOne().max)

        events.deleteAllEventsForTracker("b")
        // The max over no rows is null, not zero.
        assertNull(events.selectMaxPersistenceId("b").executeAsOne().max)
    }

    @Test
    fun aTrackerIdIsStoredOnceTheNewerJsonWins() {
        val trackers = db.trackerQueries()
        trackers.insertTracker("t1", "{\"v\":1}")
        // The same id again replaces the stored JSON instead of adding a second row or failing.
        trackers.insertTracker("t1", "{\"v\":2}")
        trackers.insertTracker("t2", "{}")

        assertEquals(mapOf("t1" to "{\"v\":2}", "t2" to "{}"),
            trackers.selectAllTrackers().executeAsList().associate { it.tracker_id to it.tracker_json })
    }
}
