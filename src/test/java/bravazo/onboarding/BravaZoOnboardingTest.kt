package bravazo.onboarding

import android.Manifest
import android.app.Application
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.pass.TicketType
import app.preferences.PaymentPrefs
import app.preferences.UserAccountStore
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.features.FeatureAwareApplication
import java.lang.reflect.Proxy
import ch.sbb.mobile.android.vnext.uicomponents.views.checkbox.SbbCheckbox
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

private val featureHost = Proxy.newProxyInstance(
    FeatureAwareApplication::class.java.classLoader, arrayOf(FeatureAwareApplication::class.java),
) { _, method, _ ->
    when (method.returnType) {
        Boolean::class.javaPrimitiveType -> false
        Int::class.javaPrimitiveType -> 0
        else -> null
    }
} as FeatureAwareApplication

/** The application as the screens see it: no optional feature is registered. */
class OnboardingHostApp : Application(), FeatureAwareApplication by featureHost

/** Job 34: a signed-in user walks through the intro, accepts the terms and picks a travel card. */
@RunWith(RobolectricTestRunner::class)
@Config(application = OnboardingHostApp::class)
class BravaZoOnboardingTest {

    @Test
    fun introTermsAndTravelCardCompleteTheOnboarding() {
        val app = RuntimeEnvironment.getApplication()
        UserAccountStore.get(app).saveCalsaRaLogin("user-1", "anna@example.org", null, null)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java)
            .also { it.get().setTheme(R.style.AppTheme) }.setup().get()
        var accepted: Boolean? = null
        activity.supportFragmentManager.setFragmentResultListener("ONBOARDING", activity) { _, result ->
            accepted = result.getBoolean("RESULT_AGB_ACCEPTED")
        }
        val dialog = TermsDialogFragment.newInstance("ONBOARDING")
        dialog.show(activity.supportFragmentManager, TermsDialogFragment.className)
        fun idle() = shadowOf(Looper.getMainLooper()).idle()
        fun <T : View> view(id: Int): T = dialog.requireView().findViewById(id)
        idle()

        // Two intro pages, then the terms (the user already has a sign-in id).
        view<View>(R.id.continueButton).performClick(); idle()
        view<View>(R.id.continueButton).performClick(); idle()
        view<SbbCheckbox>(R.id.termsCheckbox).isChecked = true; idle()
        view<View>(R.id.submitButton).performClick(); idle()
        assertTrue(PaymentPrefs.get(app).isAgbAccepted)

        // Location permissions are granted, so the travel card step follows.
        view<View>(R.id.radioButtonGA2).performClick()
        view<View>(R.id.continueButton).performClick()
        val deadline = System.currentTimeMillis() + 5_000
        while (accepted == null && System.currentTimeMillis() < deadline) { Thread.sleep(20); idle() }
        assertEquals(TicketType.GA_SECOND, UserAccountStore.get(app).getDefaultTravelCardType())
        assertEquals(true, accepted)
    }
}
