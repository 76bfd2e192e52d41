/*
 * Feeds PurchaseInfo values into a PurchaseInfoView and inspects its binding: the title, the
 * details line, the customers container and the payment-method block. The info helper fixes the
 * route text, the amount label and the total string, and varies only the ticket type, the
 * customers and the payment. PurchaseInfoCustomerRow binds a child row to read its customer and
 * value texts.
 */
package ch.sbb.mobile.android.vnext.uicomponents.views

import android.app.Application
import android.view.ContextThemeWrapper
import android.view.View
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.uicomponents.model.PurchaseInfo
import ch.sbb.mobile.android.vnext.uicomponents.model.PurchaseInfoCustomer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

// Purchase card: the ticket type overrides the title (which moves into the details), one row per
// traveller with the reduction or "full price", a total row only for several travellers.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PurchaseInfoViewTest {

    private val view = PurchaseInfoView(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme))

    /**
     * By position, the first argument is the route text shown as the title, the sixth is the
     * ticket type, the seventh the amount label resource, the eighth the payment, the tenth the
     * customers and the last the total string.
     */
    private fun info(ticketType: String?, customers: List<PurchaseInfoCustomer>, payment: String? = null) = PurchaseInfo(
        "Bern → Zürich HB", null, null, null, null, ticketType, R.string.label_amount, payment, null, customers, "CHF 75.00"
    )

    @Test
    fun ticketTypeOverridesTitleAndSeveralTravellersGetATotal() {
        view.setData(info("Day pass", listOf(PurchaseInfoCustomer("Anna", "1/2", "25.00"), PurchaseInfoCustomer("Ben", null, "50.00"))))
        val b = view.binding
        assertEquals("Day pass", b.title.text)
        // With a ticket type, the route text moves into the details line, where it is joined to
        // the amount label by a comma.
        assertEquals("Bern → Zürich HB, Amount", b.details.text.toString())
        // Two customer rows plus one total row make three children.
        assertEquals(3, b.customers.childCount)
        val rows = (0 until 2).map { PurchaseInfoCustomerRow(b.customers.getChildAt(it)) }
        // A reduction appears in parentheses after the name, and a null reduction shows
        // "Fullprice".
        assertEquals(listOf("Anna (1/2)", "Ben Fullprice"), rows.map { it.customer })
        assertEquals("CHF 75.00", PurchaseInfoCustomerRow(b.customers.findViewById(R.id.price_total)).value)
        // Without a payment the block is INVISIBLE, so it keeps its space, rather than GONE.
        assertEquals(View.INVISIBLE, b.paymentMethodInfo.visibility)
    }

    @Test
    fun oneTravellerHasNoTotalAndThePaymentMethodShows() {
        view.setData(info(null, listOf(PurchaseInfoCustomer("Anna", null, "25.00")), payment = "Visa"))
        val b = view.binding
        assertEquals("Bern → Zürich HB", b.title.text)
        assertEquals("Amount", b.details.text.toString())
        assertEquals(1, b.customers.childCount)
        // With one traveller no view with the price_total id exists at all.
        assertNull(b.customers.findViewById(R.id.price_total))
        assertEquals(View.VISIBLE, b.paymentMethodInfo.visibility)
        assertEquals("Visa", b.paymentMethodText.text.toString())
    }

    /**
     * The texts are read once, in the constructor, so a row has to be built after setData.
     */
    private class PurchaseInfoCustomerRow(root: View) {
        private val binding = app.ui.binding.PurchaseInfoCustomerBinding.bind(root)
        val customer = binding.customer.text.toString()
        val value = binding.valueInChf.text.toString()
    }
}
