/*
 * Shows the tickets that an attempted purchase would duplicate, each one as a card that opens its
 * ticket view. The positive button offers to buy again at the given price. `newInstance` packs the
 * tickets, price, error code and request key into arguments, and `onViewCreated` reads them back.
 * Every dismissal posts a fragment result under the request key. That result holds `RESULT_KEY` 1
 * after the positive button and 0 otherwise.
 */
package ch.sbb.mobile.android.vnext.main.plan.ticketing.paymentprocess

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResult
import app.binding.ErrorScreenBinding
import app.dates.ErrorIllustration
import app.extensions.requireParcelableArrayList
import app.extensions.showDialog
import app.ui.binding.TicketBinding
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.dialog.BaseDialogFragment
import ch.sbb.mobile.android.vnext.common.dto.TicketDto

class DuplicateTicketsErrorDialog : BaseDialogFragment<ErrorScreenBinding>() {

    /**
     * The field starts false and nothing here changes it, so `isCancelable` returns false.
     */
    private var cancelable = false
    /**
     * This default of 0 is what the caller receives when the dialog closes any way other than
     * through the positive button.
     */
    private var resultBundle = bundleOf("RESULT_KEY" to 0)
    override val scrollView: View
        get() = requireViewBinding().scrollView

    override fun bindView(view: View) = ErrorScreenBinding.bind(view)

    override val layoutResId: Int
        get() = R.layout.dialog_duplicate_tickets_error

    override fun isCancelable(): Boolean = cancelable

    override val title: String
        get() = getString(R.string.label_buyticket)

    private fun dismissWithResult() {
        // 1 asks the caller to buy again
        resultBundle = bundleOf("RESULT_KEY" to 1)
        dismiss()
    }

    /**
     * The result is sent from `onDismiss`, so every dismissal path reports. `!!` throws when the
     * arguments lack a request key, which means instances must come from `newInstance`.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        val requestKey = requireArguments().getString("ARG_REQUEST_KEY")
        setFragmentResult(requestKey!!, resultBundle)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val duplicateTickets: List<TicketDto> =
            requireArguments().requireParcelableArrayList("ARG_DUPLICATE_TICKETS")
        val price = requireArguments().getString("ARG_PRICE")
        requireViewBinding().apply {
            errorCode.text = requireArguments().getString("ARG_ERROR_CODE")
            // The price string from the arguments is inserted into the button label.
            positiveButton.text = getString(R.string.label_buyticketwithprice_again, price)
            positiveButton.setOnClickListener { dismissWithResult() }
            illuImageView.setImageResource(ErrorIllustration.getIllustrationRes())

            val container = ticketsContainer
            val layoutInflater = LayoutInflater.from(requireContext())
            for (ticket in duplicateTickets) {
                val ticketBinding =
                    TicketBinding.inflate(layoutInflater, container, false).apply {
                        ticketType.isVisible = false
                        title.text = ticket.articleTitle
                        title.contentDescription = ticket.articleTitle
                        // For a traveler "A" with discount card "X" this gives "A, X". A null or
                        // empty card leaves only "A".
                        val nameWithDiscount =
                            ticket.traveler + if (ticket.discountCard.isNullOrEmpty()) "" else ", " + ticket.discountCard
                        val validityText = ticket.getValidityText(requireContext())
                        subTitle.text = "$nameWithDiscount\n$validityText"
                    }
                // This comparison uses equals, so the last card, and any ticket equal to it, gets
                // no bottom margin. The other cards are spaced 8dp apart.
                if (ticket != duplicateTickets.last()) {
                    val cardLayoutParams =
                        ticketBinding.root.layoutParams as ViewGroup.MarginLayoutParams
                    cardLayoutParams.bottomMargin =
                        resources.getDimensionPixelSize(R.dimen.dp8)
                    ticketBinding.root.layoutParams = cardLayoutParams
                }
                // Tapping a card shows that ticket in a `TicketFragment` dialog tagged with
                // `TicketFragment.className`.
                ticketBinding.root.setOnClickListener {
                    this@DuplicateTicketsErrorDialog.showDialog(
                        TicketFragment.newInstance(ticket),
                        TicketFragment.className
                    )
                }
                container.addView(ticketBinding.root)
            }
        }
    }

    companion object {
        val TAG: String = DuplicateTicketsErrorDialog::class.java.canonicalName!!

        /**
         * All four values are stored as arguments, which keeps them available for `onViewCreated`
         * and `onDismiss` when the fragment is recreated.
         */
        fun newInstance(
            duplicateTickets: List<TicketDto>,
            price: String,
            errorCode: String,
            requestKey: String
        ): DuplicateTicketsErrorDialog {
            return DuplicateTicketsErrorDialog().apply {
                arguments = bundleOf(
                    "ARG_DUPLICATE_TICKETS" to duplicateTickets,
                    "ARG_REQUEST_KEY" to requestKey,
                    "ARG_PRICE" to price,
                    "ARG_ERROR_CODE" to errorCode
                )
            }
        }
    }
}
