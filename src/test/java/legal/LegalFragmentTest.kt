package legal

import androidx.fragment.app.FragmentActivity
import app.cylatix.PickCylaTixViewModelTest
import ch.sbb.mobile.android.vnext.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import webview.dialog.WebViewDialogFragment

/** Job 30: the legal screen opens the privacy policy and the licences in the web view dialog. */
@RunWith(RobolectricTestRunner::class)
@Config(application = PickCylaTixViewModelTest.App::class)
class LegalFragmentTest {

    @Test
    fun privacyPolicyAndLicencesOpenInTheWebView() {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java)
        controller.get().setTheme(R.style.AppTheme)
        val activity = controller.setup().get()
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, LegalFragment.newInstance()).commitNow()

        for ((row, title) in listOf(R.id.privacyPolicy to R.string.profile_rechtliches_datenschutzbestimmung, R.id.licenses to R.string.label_licenses)) {
            activity.findViewById<android.view.View>(row).performClick()
            ShadowLooper.idleMainLooper()
            val dialog = activity.supportFragmentManager.fragments.filterIsInstance<WebViewDialogFragment>().last()
            assertEquals(activity.getString(title), dialog.title)
            dialog.dismissNow()
        }
    }
}
