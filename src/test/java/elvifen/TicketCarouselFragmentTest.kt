/*
 * Exercises TicketCarouselFragment in a plain FragmentActivity against the shared stub backend.
 * Before each test, one screen ticket replaces whatever the tickets table held for "guest", and
 * FileProvider's root cache is cleared. The view helpers find exact texts, climb to the clickable
 * row and pick a dialog only while its view exists. The second test steps through options, refund
 * form, reason list, inputs and camera result, then reads the body the backend stored and the
 * ticket's refund state in the database.
 */
package elvifen

import app.cylatix.PickDepDestViewModelTest
import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import app.common.types.RefundState
import app.db.tables.TicketsDbTable
import app.refund.RefundFormDialog
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.dialog.ListDialog
import ch.sbb.mobile.android.vnext.common.dto.AccountTicketsDto
import ch.sbb.mobile.android.vnext.common.dto.TicketDto
import ch.sbb.mobile.android.vnext.uicomponents.views.input.SbbTextInputLayout
import com.google.firebase.FirebaseApp
import kotlinx.coroutines.runBlocking
import mobserv.MobservStub
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import solvatix.touch
import java.io.File

/** A purchased ticket in the carousel with its barcode, and its refund request, with a photo. */
@RunWith(RobolectricTestRunner::class)
@Config(application = PickDepDestViewModelTest.App::class)
class TicketCarouselFragmentTest {

    private lateinit var server: MobservStub
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The content carries an HTML tag, and the carousel is expected to show it as plain text.
     */
    private val ticket = TicketDto(
        ticketId = "T-1", dossierId = "D-1", validFrom = "2026-12-14 08-00", validUntil = "2099-12-14 23-59",
        title = "Bern - Zürich", content = "<b>2nd class</b> single", isScreenticket = true, b2b = false,
        articleTitle = "Point-to-point ticket", traveler = "Anna Muster", price = "CHF 55.00", qrCodeContent = "TICKET-T-1-CONTROL",
    )

    @Before
    fun setUp() {
        // Firebase is initialized first, because the screens opened later may use it.
        FirebaseApp.initializeApp(app)
        // FileProvider keeps the roots of the first test that used it (another data dir): read them anew
        (androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        server = SharedBackend.use(app)
        // Deleting the old tickets first means each test sees only this dossier.
        runBlocking { TicketsDbTable(app).deleteOldTicketsAndSaveNew(AccountTicketsDto(listOf(ticket)), "guest") }
    }

    /**
     * Up to 200 tries at 25 ms apart. Unlike the silent waits, this one asserts at the end, so a
     * timeout fails here.
     */
    private fun idleUntil(condition: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(25)
        }
        assertTrue("condition not met", condition())
    }

    private fun launchCarousel(): FragmentActivity {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java)
        // The theme is set before setup, so views inflated during creation resolve the app's
        // attributes.
        controller.get().setTheme(R.style.AppTheme)
        val activity = controller.setup().get()
        // commitNow attaches the fragment before the call returns. "D-1" matches the stored
        // ticket's dossier.
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, TicketCarouselFragment.createInstance("D-1", null, null), TicketCarouselFragment.logTag)
            .commitNow()
        return activity
    }

    private fun View.findText(text: String): View? = when {
        this is TextView && this.text.toString() == text -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).findText(text) }
        else -> null
    }

    /**
     * Climbs the parents until one has a click listener. Reaching the root without finding one
     * throws, because the root's parent is not a View.
     */
    private fun View.clickableParent(): View = if (hasOnClickListeners()) this else (parent as View).clickableParent()

    /**
     * Requiring a view skips dialogs that have not been created or have already been torn down.
     */
    private inline fun <reified T : DialogFragment> FragmentActivity.dialog(): T? =
        supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull { it.view != null }

    @Test
    fun theDossierIsShownWithItsTicketAndBarcode() {
        val activity = launchCarousel()
        idleUntil { activity.findViewById<ImageView?>(R.id.ticketBarcode)?.drawable != null }
        val root = activity.findViewById<View>(android.R.id.content)
        assertNotNull(root.findText("Bern - Zürich"))
        // The bold tag is gone from the shown text, so the content was rendered from HTML.
        assertEquals("2nd class single", activity.findViewById<TextView>(R.id.ticketContent).text.toString())
    }

    @Test
    fun aRefundRequestIsSentWithItsReasonContactAndPhoto() {
        val activity = launchCarousel()
        idleUntil { activity.findViewById<ImageView?>(R.id.ticketBarcode)?.drawable != null }

        // options, then "request refund": the refund conditions come from the backend
        activity.findViewById<View>(R.id.moreOptions).performClick()
        idleUntil { activity.dialog<ListDialog>() != null }
        // Options are matched by their shown string, and the click goes to the row that owns the
        // listener.
        activity.dialog<ListDialog>()!!.requireView().findText(app.getString(R.string.label_purchassed_ticket_request_refund))!!.clickableParent().performClick()
        idleUntil { activity.dialog<RefundFormDialog>() != null }
        val form = activity.dialog<RefundFormDialog>()!!.requireView()

        // The drop-down takes its clicks on its foreground view.
        form.findViewById<View>(R.id.refundReasonDropDown).findViewById<View>(R.id.foregroundView).performClick()
        idleUntil { activity.dialog<ListDialog>() != null }
        // This reason is sent to the backend as NOT_TRAVELLED, as the assertion below checks.
        activity.dialog<ListDialog>()!!.requireView().findText("Journey not made")!!.clickableParent().performClick()
        mapOf(R.id.messageInput to "I did not travel.", R.id.firstNameTextInput to "Anna", R.id.lastNameTextInput to "Muster",
            R.id.emailTextInput to "anna@example.com").forEach { (id, text) -> form.findViewById<SbbTextInputLayout>(id).text = text }

        // the camera writes its photo where the picker intent asked for it
        touch(form.findViewById(R.id.addAttachmentButton))
        // The form's camera request is captured instead of run, so the test can answer it.
        val picker = shadowOf(activity).nextStartedActivityForResult
        File(File(app.cacheDir, "refundform"), "attachment(photo)_1.jpg").writeBytes(byteArrayOf(1, 2, 3))
        // The result carries no data: the form reads the photo from the file written to its cache
        // folder.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, null)
        idleUntil { form.findViewById<View>(R.id.sendRefundRequestButton).isEnabled }
        touch(form.findViewById(R.id.sendRefundRequestButton))

        // The path is built from the dossier D-1 and the ticket T-1.
        val path = "/api/v4/commerce/refund/orders/D-1/tickets/T-1/refund-request"
        // The wait ends only when the backend has stored the body and the form has closed.
        idleUntil { server.store.containsKey(path) && activity.dialog<RefundFormDialog>() == null }
        val sent = server.store[path]!!
        assertTrue(sent, sent.contains("\"reason\":\"NOT_TRAVELLED\"") && sent.contains("anna@example.com"))
        assertTrue(sent.contains("attachment(photo)_1.jpg"))
        // After sending, the stored ticket's refund state is PENDING.
        assertEquals(RefundState.PENDING, runBlocking { TicketsDbTable(app).queryOneDossier("D-1").single().parsedRefundState })
    }
}
