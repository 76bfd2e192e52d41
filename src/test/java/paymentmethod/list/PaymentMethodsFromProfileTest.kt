package paymentmethod.list

import android.view.View
import app.data.MobservRepository
import ch.datatrans.payment.api.TransactionRegistry
import app.checkout.SignedInStart
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.dialog.ErrorDialog
import ch.sbb.mobile.android.vnext.common.dto.PaymentMethodConfirmDto
import ch.sbb.mobile.android.vnext.common.dto.PaymentMethodRequestDto
import ch.sbb.mobile.android.vnext.fancytabs.FancyTabLayout
import ch.sbb.mobile.android.vnext.main.MainActivity
import ch.sbb.mobile.android.vnext.uicomponents.views.input.SbbTextInputLayout
import kotlinx.coroutines.runBlocking
import mobserv.MobservStub
import navigation.Section
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import solvatix.touch

// From the start: Profile -> payment methods -> add PostFinance: the payment stand-in declines
// the registration (an error is shown, nothing is saved); a card typed into the card form is declined,
// then, set to pay, confirmed and listed; tapping it and confirming the question deletes it again.
@RunWith(RobolectricTestRunner::class)
class PaymentMethodsFromProfileTest : SignedInStart() {

    /** A finger on the text of the add screen or card form (the screens of this test), so that a view lying over it takes the tap. */
    private fun touchText(text: String) = touch(await(text) { windows().firstNotNullOfOrNull { find(it, text) } })

    private fun saved() = runBlocking { MobservRepository.get(app).getUserPaymentMethods() }.paymentMethods

    @Test
    fun aDeclinedRegistrationSavesNothingAPaidOneIsListedAndThenDeleted() {
        main = Robolectric.buildActivity(MainActivity::class.java).setup()
        main.get().findViewById<FancyTabLayout>(R.id.fancyTabs).selectFancyTab(Section.PROFILE)
        await("profile") { main.get().findViewById<View>(R.id.paymentMethods) }.performClick()
        // the add button waits for the allowed methods, loaded with the (empty) list
        await("empty list") { main.get().findViewById<View>(R.id.emptyView)?.takeIf(View::isShown) }
        main.get().findViewById<View>(R.id.addPaymentMethodButton).performClick()

        touchText("Guest payment PostFinance")
        await("registration error") { main.get().supportFragmentManager.shows(ErrorDialog.TAG).takeIf { it } }
        assertTrue(saved().isEmpty())
        ShadowDialog.getShownDialogs().forEach { it.dismiss() }

        touchText("Guest payment credit card")
        mapOf(R.id.creditCardNumberInputField to "4242 4242 4242 4242", R.id.creditCardValidityDateInputField to "12/30", R.id.creditCardCVVInputField to "123")
            .forEach { (field, text) -> await("card form") { main.get().findViewById<SbbTextInputLayout>(field) }.editText.setText(text) }
        touch(await("save enabled") { main.get().findViewById<View>(R.id.purchaseButton).takeIf(View::isEnabled) })
        // the card is declined first: the form shows again for another try, which is paid
        await("card declined") { main.get().supportFragmentManager.shows(ErrorDialog.TAG).takeIf { it } }
        ShadowDialog.getShownDialogs().forEach { it.dismiss() }
        TransactionRegistry.paidTransactionId = "tx-reg"
        touch(await("save shown again") { main.get().findViewById<View>(R.id.purchaseButton).takeIf { it.isShown && it.isEnabled } })
        tap("VIS pm-3")
        await("question") { windows().firstNotNullOfOrNull { it.findViewById<View>(R.id.positive)?.takeIf(View::isShown) } }.performClick()
        await("deleted") { backend.log.firstOrNull { it.startsWith("DELETE") } }
        assertEquals(listOf("POST /api/v4/user/payment-methods/pm-3/confirm"), backend.log.filter { "confirm" in it })
        await("empty list") { saved().takeIf { it.isEmpty() } }
    }

    @Test
    fun aRemovalTheBackendFailsIsSentAgainFromTheErrorsRetry() {
        val card = runBlocking {
            val repository = MobservRepository.get(app)
            val init = repository.postUserPaymentMethods(PaymentMethodRequestDto("VIS"), "private")
            repository.postUserPaymentMethodsConfirm(PaymentMethodConfirmDto("tx-1", init.processId), init.identifier, "private")
        }.paymentMethods.single()
        // the backend fails every removal
        backend.on("DELETE", "/api/v4/user/payment-methods") { MobservStub.Response(500, "{}") }
        main = Robolectric.buildActivity(MainActivity::class.java).setup()
        main.get().findViewById<FancyTabLayout>(R.id.fancyTabs).selectFancyTab(Section.PROFILE)
        await("profile") { main.get().findViewById<View>(R.id.paymentMethods) }.performClick()
        tap("VIS ${card.identifier}")
        await("question") { windows().firstNotNullOfOrNull { it.findViewById<View>(R.id.positive)?.takeIf(View::isShown) } }.performClick()
        // the error offers to try again; its retry sends the removal once more
        await("retry") { windows().reversed().firstNotNullOfOrNull { it.findViewById<View>(R.id.errorRetry)?.takeIf(View::isShown) } }.performClick()
        await("removal sent again") { backend.log.filter { it.startsWith("DELETE") }.takeIf { it.size == 2 } }
    }
}
