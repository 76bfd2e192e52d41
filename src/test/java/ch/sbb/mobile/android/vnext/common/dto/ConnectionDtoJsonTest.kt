/*
 * Checks the generated Moshi adapters of ConnectionDto against JSON that MobservStub serves and
 * against one hand-written edge case. The first test fetches the connection list over plain HTTP
 * and cuts the first JSON array out of the body. It reads that array as a list, checks the derived
 * fields, and checks that writing and re-reading gives equal objects. The second test shows the
 * fallbacks for an unknown occupancy, absent realtime times and no sections.
 */
package ch.sbb.mobile.android.vnext.common.dto

import android.app.Application
import app.network.MoshiProvider
import ch.sbb.mobile.android.vnext.uicomponents.model.OccupancyLevel
import com.squareup.moshi.Types
import mobserv.MobservStub
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.net.URL
import java.time.LocalDateTime

// Journey family: the connections the backend (its stand-in) answers, read and written by the generated adapters.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ConnectionDtoJsonTest {

    private val moshi = MoshiProvider.createMoshi()

    @Test
    fun connectionsOfTheBackendReadAndWriteBack() {
        val server = MobservStub.start()
        // The server is stopped in finally, so it goes down even when the request fails; readText
        // has consumed the whole body before that.
        val body = try {
            URL(server.url() + "api/v4/journey/connections?from=Bern&to=Thun&direction=DEPARTURE&dateTime=2026-12-14%2008-00").readText()
        } finally {
            server.stop()
        }
        val list = moshi.adapter<List<ConnectionDto>>(Types.newParameterizedType(List::class.java, ConnectionDto::class.java))
        // The first '[' in the body starts the cut, so every field outside that array is ignored.
        val start = body.indexOf("[")
        val connections = list.fromJson(body.substring(start, matchingBracket(body, start) + 1))!!

        assertEquals(4, connections.size)
        val first = connections.first()
        assertEquals("Bern", first.departure)
        assertEquals(LocalDateTime.of(2026, 12, 14, 8, 5), first.expectedDepartureDateTime)
        assertTrue(first.expectedDestinationDateTime.isAfter(first.expectedDepartureDateTime))
        assertEquals(OccupancyLevel.LOW, first.occupancyLevelFirst)
        assertEquals("Thun", first.connectionSections.single().destinationName)
        assertEquals(connections, list.fromJson(list.toJson(connections)))
    }

    @Test
    fun unknownOccupancyAndMissingRealtimeFallBack() {
        val json = """{"abfahrt":"A","ankunft":"B","transfers":1,"abfahrtTime":"23:50","abfahrtDate":"14.12.2026",
            "ankunftTime":"00:20","ankunftDate":"15.12.2026","zuschlagspflicht":true,"belegungErste":"?"}"""
        val connection = moshi.adapter(ConnectionDto::class.java).fromJson(json)!!
        assertEquals(OccupancyLevel.UNKNOWN, connection.occupancyLevelFirst)
        // With no realtime field, actualDestinationDateTime is built from ankunftDate and
        // ankunftTime, which gives 00:20 on the day after the 23:50 departure.
        assertEquals(LocalDateTime.of(2026, 12, 15, 0, 20), connection.actualDestinationDateTime)
        assertTrue(connection.connectionSections.isEmpty())
    }

    /**
     * Counts depth from the bracket at open and returns the index where the depth drops back to
     * zero. For example, "[[1],[2]]x" from 0 gives 8. Brackets inside JSON strings are counted
     * too, and -1 means the brackets never balance.
     */
    private fun matchingBracket(text: String, open: Int): Int {
        var depth = 0
        for (i in open until text.length) {
            if (text[i] == '[') depth++ else if (text[i] == ']' && --depth == 0) return i
        }
        return -1
    }
}
