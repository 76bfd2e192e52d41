/*
 * Shows a single ticket in a dialog. newInstance stores the ticket DTO in the arguments, and
 * getContentFragment later reads it back as a Parcelable to build the detail fragment. That detail
 * fragment's class name serves as the content tag.
 */
package ch.sbb.mobile.android.vnext.main.plan.ticketing.paymentprocess

import androidx.core.os.bundleOf
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.dto.TicketDto
import ui.dialogs.ContentDialogFragment
import elvifen.TicketDetailFragment

class TicketFragment : ContentDialogFragment() {
    companion object {
        private const val ARG_TICKET_DTO = "ARG_TICKET_DTO"

        internal val className: String = TicketFragment::class.java.canonicalName!!

        fun newInstance(ticketDto: TicketDto): TicketFragment {
            return TicketFragment().apply {
                arguments = bundleOf(ARG_TICKET_DTO to ticketDto)
            }
        }
    }

    override fun getContentTag(): String = TicketDetailFragment::class.java.canonicalName!!

    /**
     * This throws if the fragment was created without newInstance, because the arguments or the
     * ticket are then missing.
     */
    override fun getContentFragment(): TicketDetailFragment =
        TicketDetailFragment.newInstance(requireArguments().getParcelable(ARG_TICKET_DTO)!!)

    override val title: String
        get() = getString(R.string.label_ticket)
}
