package ch.sbb.mobile.android.vnext.common.provider

import android.content.ContentValues
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import app.calsara.FakeAndroidKeyStore
import app.db.tables.SearchedPlacesDbTable
import ch.sbb.mobile.android.vnext.common.dto.PlaceDto
import kotlinx.coroutines.runBlocking
import mobserv.withBackend
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

// The station provider declared in the manifest answers its URIs: a station search and the stations near the
// device from the backend (its stand-in), the recent searches from the app's own table, and its stored favourites.
@RunWith(RobolectricTestRunner::class)
class ViadiProviderTest {

    companion object {
        /** The app's Application (the manifest's) reads the device key store when it is created. */
        @BeforeClass @JvmStatic
        fun deviceKeyStore() = FakeAndroidKeyStore.install()
    }

    @Test
    fun answersStationsNearbyHistoryAndFavorites() = withBackend { app ->
        val authority = ViadiProvider.getAuthority(app)
        Robolectric.setupContentProvider(ViadiProvider::class.java, authority)
        fun rows(path: String, column: String) =
            app.contentResolver.query(Uri.parse("content://$authority/$path"), null, null, null, null)!!.use { c ->
                List(c.count) { c.moveToNext(); c.getString(c.getColumnIndexOrThrow(column)) }
            }

        // Stations only: the address the search also finds is left out.
        assertEquals(listOf("Basel SBB"), rows("standort/basel", "standortName"))

        val here = Location(LocationManager.GPS_PROVIDER).apply { latitude = 46.95; longitude = 7.44; time = 1 }
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here)
        assertEquals(listOf("Bern", "Thun"), rows("nearby", "standortName").take(2))

        runBlocking { SearchedPlacesDbTable(app).storeOne(PlaceDto("Olten", "8500218", "s", 7907727, 47351935), false) }
        assertEquals("8500218", rows("history", "standortId").first())

        val favorite = ContentValues().apply {
            put("favoriteName", "Home"); put("stationName", "Bern"); put("stationId", "8507000"); put("lastUpdate", 1L)
            put("positionX", 0); put("positionY", 1); put("width", 2); put("height", 1); put("picture", ByteArray(1))
        }
        app.contentResolver.insert(Uri.parse("content://$authority/favorites"), favorite)
        assertEquals(listOf("Home"), rows("favorites", "favoriteName"))
    }

    @Test
    fun aPlusInTheSearchTextStaysAPlus() = withBackend { app ->
        val authority = ViadiProvider.getAuthority(app)
        Robolectric.setupContentProvider(ViadiProvider::class.java, authority)
        val uri = Uri.parse("content://$authority/standort/" + Uri.encode("St.+Gallen"))
        // "St.+Gallen" is searched as it is typed, not as "St. Gallen": no station bears that name.
        assertEquals(0, app.contentResolver.query(uri, null, null, null, null)!!.use { it.count })
    }
}
