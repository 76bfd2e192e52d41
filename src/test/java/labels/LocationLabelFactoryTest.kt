/*
 * A history of two searches at different positions, plus a list holding one place, is laid out by
 * `LocationLabelFactory` into tiles with a column and a row each. The order and grid positions of
 * the tiles are checked against the current position.
 */
package labels

import app.sheet.PaymentSheet
import app.tiles.FromToLabelTile
import app.tiles.locations.SearchLocation
import app.tiles.store.TileLocation.LocationType
import features.CalendarTime
import features.FromToLabel
import features.SampleFeatures
import geo.direction.GeoCoordinate
import org.junit.Assert.assertEquals
import org.junit.Test

class LocationLabelFactoryTest {

    /**
     * A station whose two name arguments are both the given name.
     */
    private fun place(name: String) = SearchLocation(name, name, LocationType.STATION)

    @Test
    fun theLatestSearchComesFirstThenPlacesSearchedNearHereTwoToARow() {
        val now = System.currentTimeMillis()
        // Both samples have the same time; the Bern to Thun one is at the current position.
        val history = PaymentSheet().apply {
            addSample(SampleFeatures(CalendarTime(now, "UTC"), 46.2, 6.1), FromToLabel(place("Geneva"), place("Lausanne")))
            addSample(SampleFeatures(CalendarTime(now, "UTC"), 46.95, 7.44), FromToLabel(place("Bern"), place("Thun")))
        }

        // `GeoCoordinate` takes the same point with its two values in the opposite order to
        // `SampleFeatures`.
        val frames = LocationLabelFactory.create(history, listOf(place("Zurich")), GeoCoordinate(7.44, 46.95), 4, 2, false)

        // Zurich from the list comes first, then Bern and Thun from the search made here, then
        // Geneva.
        assertEquals(listOf("Zurich", "Bern", "Thun", "Geneva"), frames.map { it.tile.getIdentifier() })
        // Two tiles to a row at columns 0 and 2: (0,0), (2,0), then (0,1), (2,1).
        assertEquals(listOf(0 to 0, 2 to 0, 0 to 1, 2 to 1), frames.map { it.column to it.row })
        assertEquals(FromToLabelTile::class.java, frames[0].tile.javaClass)
    }
}
