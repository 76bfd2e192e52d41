/*
 * Buys a day pass end to end with a saved card. The test registers the card through the
 * repository, makes it the default, and walks the Shop tab to the confirm button twice. The first
 * run ends in ErrorDialog with nothing charged. After TransactionRegistry.paidTransactionId is
 * set, the second run charges, books and shows the ticket.
 */
package app.checkout

import android.view.View
import app.data.MobservRepository
import app.db.tables.TicketsDbTable
import app.pass.TicketType
import app.preferences.UserAccountStore
import ch.datatrans.payment.api.TransactionRegistry
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.dialog.ErrorDialog
import ch.sbb.mobile.android.vnext.common.dto.PaymentMethodConfirmDto
import ch.sbb.mobile.android.vnext.common.dto.PaymentMethodRequestDto
import ch.sbb.mobile.android.vnext.common.model.PaymentMethodInfo
import ch.sbb.mobile.android.vnext.fancytabs.FancyTabLayout
import ch.sbb.mobile.android.vnext.main.MainActivity
import elvifen.TicketCarouselFragment
import kotlinx.coroutines.runBlocking
import navigation.Section
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import solvatix.touch

// From the start: a signed-in user with a saved card (its alias kept by the backend) buys the
// Shop tab's day pass and confirms; the backend asks for the card's 3-D Secure authentication, so the
// payment step starts with the mobile token. The payment stand-in declines: the app shows its payment
// error and books nothing. Set to pay, the booked ticket is shown on the Tickets tab.
@RunWith(RobolectricTestRunner::class)
class PayWithSavedCardTest : SignedInStart() {

    /** The day pass from the Shop tab, bought and confirmed with the saved card. */
    private fun buyDayPass() {
        // A new MainActivity for each purchase; the base class tears down whichever controller
        // main holds last.
        main = Robolectric.buildActivity(MainActivity::class.java).setup()
        main.get().findViewById<FancyTabLayout>(R.id.fancyTabs).selectFancyTab(Section.SHOP_AND_SERVICES)
        tap("Day pass")
        await("offer") { windows().firstNotNullOfOrNull { find(it, "Product 1") } }
        val buy = main.get().findViewById<View>(R.id.buyButton)
        // await hands back the button only once it is enabled, so the click never lands on a
        // disabled button.
        await("buy enabled") { buy.takeIf { it.isEnabled } }.performClick()
        // Searches every shown window, dialogs included, not only the activity's own view tree.
        val confirm = await("confirmation") { windows().firstNotNullOfOrNull { it.findViewById<View>(R.id.confirmPurchaseButton)?.takeIf(View::isEnabled) } }
        touch(confirm)
    }

    @Test
    fun theDeclinedCardShowsThePaymentErrorAndAPaidOneTheTicket() {
        val account = UserAccountStore.get(app)
        account.setDefaultTravelCardType(TicketType.NONE)
        account.setQuickBuyAllowed(false)
        // the card registered earlier: the backend keeps its alias, the app its id as the default
        val repository = MobservRepository.get(app)
        val card = runBlocking {
            // Registration takes two calls: the init reply's processId and identifier feed the
            // confirm call, and single() fails unless exactly one method comes back.
            val init = repository.postUserPaymentMethods(PaymentMethodRequestDto("VIS"), "private")
            repository.postUserPaymentMethodsConfirm(PaymentMethodConfirmDto("tx-0", init.processId), init.identifier, "private")
        }.paymentMethods.single()
        account.setDefaultPaymentMethod(PaymentMethodInfo.fromDto(card))

        buyDayPass()
        await("payment error") { main.get().supportFragmentManager.shows(ErrorDialog.TAG).takeIf { it } }
        // the error names the provider's decline
        await("decline code") { windows().firstNotNullOfOrNull { find(it, "DTR-8000") } }
        // The declined run got as far as pre-booking but never charged.
        assertTrue(backend.log.any { it.contains("initialize-and-pre-book") })
        assertTrue(backend.log.none { it.contains("charge-book-and-print") })
        // Destroyed here so the second buyDayPass starts from a new activity.
        main.pause().stop().destroy()

        TransactionRegistry.paidTransactionId = "tx-paid"
        buyDayPass()
        await("ticket shown") { main.get().supportFragmentManager.shows(TicketCarouselFragment.logTag).takeIf { it } }
        assertTrue(backend.log.any { it.contains("charge-book-and-print") })
        // The paid run also stored the ticket in the local database.
        assertTrue(runBlocking { TicketsDbTable(app).queryAll() }.isNotEmpty())
    }
}
