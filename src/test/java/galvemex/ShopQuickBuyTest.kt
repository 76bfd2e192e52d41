package galvemex

import android.view.View
import app.common.types.DatePattern
import app.cylatix.PickCylaTixViewModelTest
import app.dates.DateFormats
import ch.sbb.mobile.android.vnext.R
import com.shawnlin.numberpicker.NumberPicker
import java.time.LocalDate
import app.preferences.UserAccountStore
import mobserv.MobservStub
import org.robolectric.RuntimeEnvironment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import solvatix.ScreenDriver

// Job 16: the Shop tab's quick-access page lists the backend's products, and a product opens its
// ticket options with the offer, whose travel date is picked in the date picker.
@RunWith(RobolectricTestRunner::class)
@Config(application = PickCylaTixViewModelTest.App::class)
class ShopQuickBuyTest {

    private val backend = MobservStub.start()

    @After
    fun stop() = backend.stop()

    @Test
    fun aProductOfTheShopTabOpensItsOffer() {
        UserAccountStore.get(RuntimeEnvironment.getApplication()).setDefaultTravelCardType(null)
        val screen = ScreenDriver.shopTab(backend)
        screen.waitFor("Day pass").performClick()
        // no travel card is stored yet: the ticket options ask for one first, then show the product's offer
        screen.waitFor("See offers").performClick()
        screen.waitFor("Product 1")
        // the stand-in prices product 1 at 25.00 for one adult in second class
        assertTrue(screen.texts().toString(), screen.texts().contains("25.00"))
        // the travel date row's edit button opens the date picker: today and the ten days after it
        // (the range when the offer sets none), today chosen
        var row = screen.waitFor("Valid on")
        while (row.findViewById<View>(R.id.editButton) == null) row = row.parent as View
        row.findViewById<View>(R.id.editButton).performClick()
        val picker = screen.byId<NumberPicker>(R.id.datePicker)
        assertEquals(listOf(0, 10, 0), listOf(picker.minValue, picker.maxValue, picker.value))
        assertEquals(DateFormats.formatDateLocalized(LocalDate.now().plusDays(10), DatePattern.PATTERN_WEEKDAY_LONG_DAY_MONTH_YEAR, picker.context), picker.displayedValues[10])
        screen.byId<View>(R.id.datePickerDone).performClick()
        screen.waitFor("Product 1")
    }
}
