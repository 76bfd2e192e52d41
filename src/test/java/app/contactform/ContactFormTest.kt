package app.contactform

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.cylatix.PickCylaTixViewModelTest
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.main.profile.help.feedback.model.ContactReason
import ch.sbb.mobile.android.vnext.uicomponents.views.input.SbbTextInputLayout
import com.google.firebase.FirebaseApp
import elvifen.SharedBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Job 32: the contact form refuses an empty message with its message and sends a filled form to the backend. */
@RunWith(RobolectricTestRunner::class)
@Config(application = PickCylaTixViewModelTest.App::class)
class ContactFormTest {

    private lateinit var activity: FragmentActivity

    private fun idleUntil(condition: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(25)
        }
        assertTrue("condition not met", condition())
    }

    private fun allFragments(manager: FragmentManager): List<Fragment> =
        manager.fragments.flatMap { listOf(it) + allFragments(it.childFragmentManager) }

    private fun <T : View> find(id: Int): T? = allFragments(activity.supportFragmentManager).reversed()
        .firstNotNullOfOrNull { it.view?.findViewById<T>(id)?.takeIf(View::isShown) }

    private fun View.withText(text: String): View? = when {
        this is TextView && this.text.toString() == text -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).withText(text) }
        else -> null
    }

    private fun input(id: Int, text: String) = find<SbbTextInputLayout>(id)!!.let {
        it.findViewById<View>(R.id.editText).requestFocus()
        it.text = text
    }

    @Test
    fun emptyMessageIsRefusedAndAFilledFormIsSent() {
        val app = RuntimeEnvironment.getApplication()
        FirebaseApp.initializeApp(app)
        val server = SharedBackend.use(app)
        val controller = Robolectric.buildActivity(FragmentActivity::class.java)
        controller.get().setTheme(R.style.AppTheme)
        activity = controller.setup().get()
        ContactFormFragment.newInstance(ContactReason.GENERAL).show(activity.supportFragmentManager, ContactFormFragment.tag)
        idleUntil { find<View>(R.id.messageInput) != null }

        input(R.id.messageInput, "x")
        input(R.id.messageInput, "")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(app.getString(R.string.label_form_error_requiredField), find<SbbTextInputLayout>(R.id.messageInput)!!.error)
        assertFalse(find<View>(R.id.sendButton)!!.isEnabled)

        input(R.id.messageInput, "The train was on time.")
        input(R.id.firstNameTextInput, "Anna")
        input(R.id.lastNameTextInput, "Muster")
        input(R.id.emailTextInput, "anna@example.org")
        find<View>(R.id.salutation_drop_down_picker)!!.findViewById<View>(R.id.foregroundView).performClick()
        val mrs = app.getString(R.string.registration_hint_mrs)
        idleUntil { allFragments(activity.supportFragmentManager).any { it.view?.withText(mrs) != null } }
        allFragments(activity.supportFragmentManager).firstNotNullOf { it.view?.withText(mrs) }.let { (it.parent as View).takeIf(View::hasOnClickListeners) ?: it }.performClick()
        idleUntil { find<View>(R.id.sendButton)?.isEnabled == true }
        find<View>(R.id.sendButton)!!.performClick()

        idleUntil { server.store.containsKey("/api/v4/user/contact-form") }
        val sent = server.store["/api/v4/user/contact-form"]!!
        assertTrue(sent, sent.contains("The train was on time.") && sent.contains("B2C_GENERAL") && sent.contains("anna@example.org"))
        idleUntil { find<View>(R.id.successView) != null }
    }
}
