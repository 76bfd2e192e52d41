/*
 * Parses hand-built ConnectionDto JSON through the app's Moshi setup and maps it to a list row
 * with toOverviewItem. One connection template holds a leading 5-minute walk and a delayed
 * transport section. The two tests vary only the purchase notes spliced into it.
 */
package app.connection.mapper

import android.app.Application
import app.connection.mapper.ConnectionMapper.toOverviewItem
import app.network.MoshiProvider
import ch.sbb.mobile.android.vnext.common.dto.ConnectionDto
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.time.LocalDateTime

// Rules of the connection list row: real-time delay and platform change, walks, purchase availability.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ConnectionMapperTest {

    /**
     * realtime is pasted raw after duration, so a non-empty value must begin with a comma.
     */
    private fun section(type: String, from: String, dep: String, arr: String, realtime: String = "") =
        """{"type":"$type","abfahrtName":"$from","abfahrtTime":"$dep","abfahrtDatum":"14.12.2026",
            "ankunftName":"Thun","ankunftTime":"$arr","ankunftDatum":"14.12.2026","duration":"5'"$realtime}"""

    /**
     * priceInfo and ticketing are pasted after realtimeInfo; each is either empty or a fragment
     * that starts with a comma.
     */
    private fun connection(priceInfo: String, ticketing: String) = """{"abfahrt":"Bern","ankunft":"Thun","transfers":0,
        "abfahrtTime":"08:05","abfahrtDate":"14.12.2026","ankunftTime":"08:40","ankunftDate":"14.12.2026","zuschlagspflicht":false,
        "verbindungId":"c1","realtimeInfo":{"platformChange":true,"isAlternative":false,"abfahrtIstZeit":"08:08","abfahrtIstDatum":"14.12.2026",
        "ankunftIstZeit":"08:43","ankunftIstDatum":"14.12.2026"}$priceInfo$ticketing,
        "verbindungSections":[${section("WALK", "Home", "08:00", "08:05")},
        ${section("TRANSPORT", "Bern", "08:05", "08:40", ""","realtimeInfo":{"abfahrtIstZeit":"08:08","abfahrtIstDatum":"14.12.2026",
            "ankunftIstZeit":"08:43","ankunftIstDatum":"14.12.2026","abfahrtDelay":"+3","abfahrtCancellation":false,"abfahrtPlatformChange":true,
            "abfahrtDelayUndefined":false,"ankunftCancellation":false,"ankunftPlatformChange":false,"ankunftDelayUndefined":true}""")}]}"""

    /**
     * The !! fails the test if Moshi returns null for the JSON.
     */
    private fun map(json: String) =
        MoshiProvider.createMoshi().adapter(ConnectionDto::class.java).fromJson(json)!!.toOverviewItem(showPrices = true)

    @Test
    fun delayPlatformChangeAndWalkReachTheRow() {
        val item = map(connection("", ""))
        val realtime = item.realTimeInfo!!
        assertTrue(realtime.isPlatformChange)
        // The departure flag is read from the first section, a walk here, not from the connection.
        assertFalse(realtime.isDeparturePlatformChange)
        // The actual arrival comes from the connection's realtime 08:43, not the scheduled 08:40.
        assertEquals(LocalDateTime.of(2026, 12, 14, 8, 43), realtime.actualDestinationDateTime)
        val info = item.connectionInfo
        // The leading walk's "5'" becomes the start walk; with no trailing walk, the end stays
        // null.
        assertEquals("5'", info.footPathBeginningDuration)
        assertEquals(null, info.footPathEndDuration)
        // Walk sections get no timestamps; the leading walk moves the start 5 minutes earlier.
        assertEquals(1, info.sectionTimestamps.size)
        // Comes from the transport section's ankunftDelayUndefined being true.
        assertTrue(info.sectionTimestamps.single().isArrivalIndefinitelyDelayed)
        // The planned departure of 08:05 minus the 5' walk gives 08:00.
        assertEquals(LocalDateTime.of(2026, 12, 14, 8, 0), info.adjustedDepartureDateTime)
        // Index 0 is the walk, so index 1 is the transport section with the +3 delay.
        val transport = info.sections[1].realTimeInfo!!
        assertEquals("+3", transport.departureDelay)
        assertTrue(transport.isDeparturePlatformChange)
        // There is no price note and no ticketing info, so purchase stays available.
        assertTrue(item.isPurchaseAvailable)
    }

    @Test
    fun purchaseIsUnavailableWithANoPriceNoteOrClosedTicketing() {
        // A priceInfo block on its own blocks purchase and supplies the title and the description.
        val noted = map(connection(""","priceInfo":{"infoTitle":"No ticket","infoDescription":"Buy on board"}""", ""))
        assertFalse(noted.isPurchaseAvailable)
        assertEquals("No ticket", noted.noPurchaseTitle)
        assertEquals("Buy on board", noted.noPurchaseDescription)

        // isAvailable false in ticketingInfo also blocks purchase, and its dialog texts become the
        // title and the description.
        val closed = map(connection("", ""","ticketingInfo":{"isAvailable":false,"dialogTitle":"Closed","dialogMessage":"Later"}"""))
        assertFalse(closed.isPurchaseAvailable)
        assertEquals("Closed", closed.noPurchaseTitle)
        assertEquals("Later", closed.noPurchaseDescription)
    }
}
