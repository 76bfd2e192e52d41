/*
 * Each test runs redeem, which opens the Shop tab from the start through ScreenDriver, picks the
 * day pass, waits for its 25.00 price and submits a code. The test then looks for the backend's
 * answer on screen. The stub and screen belong to the test instance and are closed in @After, so a
 * failing wait still releases them.
 */
package promocode

import app.calsara.FakeAndroidKeyStore
import app.pass.TicketType
import app.preferences.UserAccountStore
import ch.sbb.mobile.android.vnext.uicomponents.views.input.SbbTextInputLayout
import com.google.android.material.button.MaterialButton
import mobserv.MobservStub
import org.junit.After
import org.junit.BeforeClass
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import solvatix.ScreenDriver

// From the start: a promo code entered on the ticket options of the Shop tab's day pass is checked
// by the backend; a valid one reprices the offer, an invalid one is answered with the backend's error.
@RunWith(RobolectricTestRunner::class)
class PromoCodeTest {

    companion object {
        @BeforeClass @JvmStatic
        fun deviceKeyStore() = FakeAndroidKeyStore.install()
    }

    /**
     * JUnit 4 makes a new instance per test, so each test gets its own stub.
     */
    private val backend = MobservStub.start()
    private var screen: ScreenDriver? = null

    @After
    fun stop() {
        screen?.close()
        backend.stop()
    }

    private fun redeem(code: String): ScreenDriver {
        // Set before the screen opens, so the offer is built with no travel card.
        UserAccountStore.get(RuntimeEnvironment.getApplication()).setDefaultTravelCardType(TicketType.NONE)
        // Stored in the field as soon as it exists, so stop() can close it if a later wait fails.
        val screen = ScreenDriver.shopTabFromStart(backend).also { screen = it }
        screen.waitFor("Day pass").performClick()
        screen.waitFor("25.00")
        screen.waitFor("Promo code").performClick()
        // The form is waited for before its field is filled.
        screen.waitFor("Promo code redeem")
        val field = screen.view(SbbTextInputLayout::class.java)
        field.text = code
        screen.view(MaterialButton::class.java).performClick()
        return screen
    }

    @Test
    fun aValidCodeTakesTenPercentOff() {
        val screen = redeem("promo10")
        // 10 % off 25.00 is 2.50, leaving 22.50.
        screen.waitFor("22.50")
    }

    @Test
    fun anInvalidCodeShowsTheBackendsMessage() {
        val screen = redeem("NOPE")
        screen.waitFor("The promo code NOPE is not valid.")
        // The price stays at 25.00 beside the error.
        assertTrue(screen.texts().contains("25.00"))
    }
}
