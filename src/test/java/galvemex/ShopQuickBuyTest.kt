package galvemex

import app.cylatix.PickCylaTixViewModelTest
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceManager
import app.data.MobservRepository
import app.tabs.InitFragmentHost
import ch.sbb.mobile.android.vnext.R
import com.google.firebase.FirebaseApp
import mobserv.MobservStub
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

// Job 16: the Shop tab as the tab bar hosts it (InitFragmentHost around ShopAndServicesFragment), its
// quick-access page lists the backend's products, and a product opens its ticket options with the offer.
@RunWith(RobolectricTestRunner::class)
@Config(application = PickCylaTixViewModelTest.App::class)
class ShopQuickBuyTest {

    private val backend = MobservStub.start()

    @After
    fun stop() = backend.stop()

    @Test
    fun aProductOfTheShopTabOpensItsOffer() {
        val app = RuntimeEnvironment.getApplication()
        FirebaseApp.initializeApp(app) // as the application's start does
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("MOBSERV_BASEURL", backend.url()).commit()
        MobservRepository.init(app) // reads the address again, as after a change in the developer settings
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.setTheme(R.style.AppTheme)
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, InitFragmentHost.newInstance(ShopAndServicesFragment::class), "f0").commitNow()
        val root = activity.window.decorView
        val product = waitFor(root, "Day pass")
        product.performClick()
        // no travel card is stored yet: the ticket options ask for one first, then show the product's offer
        waitFor(root, "See offers").performClick()
        waitFor(root, "Product 1")
        // the stand-in prices product 1 at 25.00 for one adult in second class
        assertTrue(texts(root).toString(), texts(root).contains("25.00"))
    }

    private fun waitFor(root: View, text: String): View {
        repeat(100) {
            ShadowLooper.idleMainLooper()
            find(root, text)?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("'$text' not shown; shown: " + texts(root))
    }

    private fun find(view: View, text: String): View? = when {
        !view.isShown -> null
        view is TextView && view.text.toString().contains(text) -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
