package galvemex

import app.cylatix.PickCylaTixViewModelTest
import app.preferences.UserAccountStore
import mobserv.MobservStub
import org.robolectric.RuntimeEnvironment
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import solvatix.ScreenDriver

// Job 16: the Shop tab's quick-access page lists the backend's products, and a product opens its
// ticket options with the offer.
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
    }
}
