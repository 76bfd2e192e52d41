/*
 * Each test starts its own `MobservStub` backend and a `ScreenDriver` that launches the app on the
 * Shop tab. Tests wait on views by their visible text and climb to the nearest clickable or
 * editable ancestor before clicking. Location fixes are injected by calling `LocationService`'s
 * private high-accuracy callback directly. The Shop tab position and the `LocationService`
 * instance are process-wide, so `stop` resets both after each test.
 */
package galvemex

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.view.View
import app.calsara.FakeAndroidKeyStore
import app.common.types.DatePattern
import app.dates.DateFormats
import app.location2.LocationService
import app.preferences.AppPreferences
import app.pass.TicketType
import ch.sbb.mobile.android.vnext.R
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.shawnlin.numberpicker.NumberPicker
import java.time.LocalDate
import app.preferences.UserAccountStore
import mobserv.MobservStub
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.junit.After
import org.junit.BeforeClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import solvatix.ScreenDriver
import solvatix.touch

// From the start: MainActivity's Shop tab lists the backend's products, and a product opens its
// ticket options with the offer, whose travel date is picked in the date picker; the stations near the
// user's position are offered as departure, and the one chosen gets its single ticket's offer. The tab's
// services page: a tap on each link opens that service's address.
@RunWith(RobolectricTestRunner::class)
class ShopQuickBuyTest {

    companion object {
        /**
         * Installed once for the class, before any screen starts.
         */
        @BeforeClass @JvmStatic
        fun deviceKeyStore() = FakeAndroidKeyStore.install()
    }

    private val app = RuntimeEnvironment.getApplication()
    /**
     * A new backend stub for each test instance, stopped in `stop`.
     */
    private val backend = MobservStub.start()
    /**
     * Null until a test opens a screen, so `stop` closes one only if it exists.
     */
    private var screen: ScreenDriver? = null

    @After
    fun stop() {
        screen?.close()
        // the preferences object is one per process: the next start opens the Shop tab's first page again
        AppPreferences.get(app).setSelectedShopFragmentTabPosition(0)
        backend.stop()
        // the location service is one per process: the next test starts without this one's fix
        LocationService::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun aProductOfTheShopTabOpensItsOffer() {
        // No default travel card type is stored.
        UserAccountStore.get(app).setDefaultTravelCardType(null)
        // Also kept in the field, so `stop` closes it even when an assertion fails.
        val screen = ScreenDriver.shopTabFromStart(backend).also { screen = it }
        screen.waitFor("Day pass").performClick()
        // no travel card is stored yet: the ticket options ask for one first, then show the product's offer
        screen.waitFor("See offers").performClick()
        screen.waitFor("Product 1")
        // the stand-in prices product 1 at 25.00 for one adult in second class
        assertTrue(screen.texts().toString(), screen.texts().contains("25.00"))
        // the travel date row's edit button opens the date picker: today and the ten days after it
        // (the range when the offer sets none), today chosen
        var row = screen.waitFor("Valid on")
        // Climbs from the "Valid on" label to the row that holds the edit button.
        while (row.findViewById<View>(R.id.editButton) == null) row = row.parent as View
        row.findViewById<View>(R.id.editButton).performClick()
        val picker = screen.byId<NumberPicker>(R.id.datePicker)
        // Index i stands for today plus i days: min 0, max 10, and today is selected.
        assertEquals(listOf(0, 10, 0), listOf(picker.minValue, picker.maxValue, picker.value))
        // The last entry, index 10, is today plus ten days in the long weekday format.
        assertEquals(DateFormats.formatDateLocalized(LocalDate.now().plusDays(10), DatePattern.PATTERN_WEEKDAY_LONG_DAY_MONTH_YEAR, picker.context), picker.displayedValues[10])
        screen.byId<View>(R.id.datePickerDone).performClick()
        // Done returns to the ticket options.
        screen.waitFor("Product 1")
    }

    @Test
    fun theDateSelectedInThePickerWithoutScrollingIsTheTravelDate() {
        UserAccountStore.get(app).setDefaultTravelCardType(null)
        val screen = ScreenDriver.shopTabFromStart(backend).also { screen = it }
        screen.waitFor("Day pass").performClick()
        screen.waitFor("See offers").performClick()
        var row = screen.waitFor("Valid on")
        while (row.findViewById<View>(R.id.editButton) == null) row = row.parent as View
        row.findViewById<View>(R.id.editButton).performClick()
        // the third day after today selected as typed input or an accessibility action does, without a scroll
        screen.byId<NumberPicker>(R.id.datePicker).value = 3
        // Done must read the picker's current value even though no scroll event was sent.
        screen.byId<View>(R.id.datePickerDone).performClick()
        // The row shows the date in the short format, while the picker shows the long one.
        val picked = DateFormats.formatDateLocalized(LocalDate.now().plusDays(3), DatePattern.PATTERN_WEEKDAY_SHORT_DAY_MONTH_YEAR, app)
        screen.waitFor("Valid on $picked")
    }

    @Test
    fun theDepartureChosenAmongTheNearbyStationsGetsItsSingleTicketOffer() {
        // The stored type is NONE, rather than the null used by the tests above.
        UserAccountStore.get(app).setDefaultTravelCardType(TicketType.NONE)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // Permissions are granted and location is enabled before the service refreshes its state.
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setLocationEnabled(true)
        // `refreshState` runs after the grants, so the process-wide service sees them.
        val locations = LocationService.getInstance(app).apply { refreshState(app) }
        val screen = ScreenDriver.shopTabFromStart(backend).also { screen = it }
        // the fused location provider reports a fix beside Bern station: Bern is the departure, Thun nearby
        val fix = Location("fused").apply { latitude = 46.95; longitude = 7.44; accuracy = 10f; time = System.currentTimeMillis() }
        (LocationService::class.java.getDeclaredField("highCallback").apply { isAccessible = true }.get(locations) as LocationCallback)
            .onLocationResult(LocationResult.create(listOf(fix)))
        // The nearest station to the fix becomes the departure.
        screen.waitFor("Departing at: Bern")
        screen.byId<View>(R.id.changeDepartureButton).performClick()
        var thun = screen.waitFor("Thun")
        // Climbs from the "Thun" label to its clickable row.
        while (!thun.isClickable) thun = thun.parent as View
        thun.performClick()
        screen.waitFor("Departing at: Thun")
        screen.waitFor(app.getString(R.string.shop_station_based_single_ticket)).performClick()
        // the ticket options for a trip from the station chosen, with the stand-in's station-based offer at 12.00
        screen.waitFor("departing from Thun")
        screen.waitFor("Return ticket from Thun")
        screen.waitFor("12.00")
        // Checks that the offer came from the station-based endpoint; if not, the request log is
        // the assertion message.
        assertTrue(backend.log.toString(), backend.log.any { it.startsWith("POST /api/v4/commerce/offer/station-based") })
    }

    @Test
    fun aPositionWithNoStationNearbyLeavesTheDepartureToTheNextFix() {
        UserAccountStore.get(app).setDefaultTravelCardType(TicketType.NONE)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setLocationEnabled(true)
        // the stand-in knows no station near 45.0, 2.0
        backend.on("GET", "/api/v4/location/nearby/45000000/") { MobservStub.Response.ok(MobservStub.map("standorte", emptyList<Any>())) }
        val locations = LocationService.getInstance(app).apply { refreshState(app) }
        val screen = ScreenDriver.shopTabFromStart(backend).also { screen = it }
        // The same private callback as above, kept for two fixes.
        val callback = LocationService::class.java.getDeclaredField("highCallback").apply { isAccessible = true }.get(locations) as LocationCallback
        val far = Location("fused").apply { latitude = 45.0; longitude = 2.0; accuracy = 10f; time = System.currentTimeMillis() }
        callback.onLocationResult(LocationResult.create(listOf(far)))
        // its answer reaches the screen before the next fix
        repeat(100) { if (backend.log.none { "/nearby/45000000/" in it }) Thread.sleep(50) }
        // Ten rounds of idling the main looper with a 50 ms pause between them let the empty
        // answer reach the screen.
        repeat(10) { ShadowLooper.idleMainLooper(); Thread.sleep(50) }
        // the user walks to Bern: its station becomes the departure
        val bern = Location("fused").apply { latitude = 46.95; longitude = 7.44; accuracy = 10f; time = System.currentTimeMillis() }
        callback.onLocationResult(LocationResult.create(listOf(bern)))
        // A fix that arrives after the empty answer still sets the departure.
        screen.waitFor("Departing at: Bern")
    }

    // a phone's screen, drawn as a device draws it: the page does not scroll, and its seven links are taller than the default screen
    @Test @Config(qualifiers = "w360dp-h740dp") @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun eachLinkOfTheServicesPageOpensItsOwnAddress() {
        val screen = ScreenDriver.shopTabFromStart(backend).also { screen = it }
        // The services tab is found by its label and touched on its clickable ancestor.
        var tab = screen.waitFor(app.getString(R.string.label_settings_services))
        while (!tab.isClickable) tab = tab.parent as View
        touch(tab)
        // each link as a user finds it: by its word
        val links = mapOf(R.string.services_trainstations to R.string.url_mystation, R.string.services_rail_traffic_info to R.string.url_railtrafficinfo,
            R.string.services_lost_property to R.string.url_lostpropertyservice_accordion, R.string.services_catering to R.string.url_rail_catering,
            R.string.services_luggage to R.string.url_commerce_luggage, R.string.services_bike_self_loading to R.string.url_bike_self_loading,
            R.string.services_delay_confirmation to R.string.url_delay_confirmation)
        // `nextStartedActivity` removes the intent it returns, so each link is checked against the
        // activity its own touch started; a link that starts nothing gives null and fails.
        for ((word, url) in links) {
            touch(screen.waitFor(app.getString(word)))
            assertEquals(app.getString(url), shadowOf(app).nextStartedActivity?.dataString)
        }
    }
}
