/*
 * Fills one ticket row from a TicketItem. bind first chooses the title and type labels, then
 * builds the subtitle and sets the refund note. It then picks the QR icon from expiry and refund
 * state, and finally sets a click that passes dossierId to onAboClick.
 */
package app.viewholders

import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.common.types.RefundState
import app.tickets.TicketListAdapter.TicketActionListener
import app.ui.binding.TicketBinding
import app.ui.helpers.formatValidity
import ch.sbb.mobile.android.vnext.uicomponents.R
import ticket.TicketItem

class TicketViewHolder(
  private val binding: TicketBinding,
  private val callback: TicketActionListener
) : RecyclerView.ViewHolder(binding.root) {

  fun bind(item: TicketItem) {
    with(binding) {
      root.id = R.id.ticket_type
      // With a title, the type label shows above it only when ticketType is non-null. Without a
      // title, ticketType moves into the title slot and the type label is hidden.
      if (item.title != null) {
        ticketType.text = item.ticketType
        ticketType.isVisible = item.ticketType != null
        title.text = item.title
        title.contentDescription = item.accessibilityTitle ?: item.title
      } else {
        title.text = item.ticketType
        title.contentDescription = item.ticketType
        ticketType.isGone = true
      }
      // A non-blank extra info line comes first, ending in a newline. The validity text follows
      // only when validFrom is set.
      val subTitleStringBuilder = StringBuilder()
      item.additionalInfoLine?.takeIf { it.isBlank().not() }
        ?.let {
          subTitleStringBuilder.appendLine(it)
        }
      item.validFrom?.let { formatValidity(it, root.context, item.validUntil) }?.let { validity ->
        subTitleStringBuilder.append(validity)
      }
      subTitle.text = subTitleStringBuilder.toString()

      // Multiple-ticket rows take the dossier wording; single tickets take the single wording.
      if (item.isMultipleTickets) {
        item.refundState.stringResDossier?.let {
          refundText.text = root.context.getString(it)
        }
      } else {
        item.refundState.stringResSingle?.let {
          refundText.text = root.context.getString(it)
        }
      }
      refundText.isVisible = (item.refundState != RefundState.NORMAL)
      // Expired or fully refunded tickets get a disabled QR icon. The multiple flag picks the
      // multiple variant in both cases.
      if (item.isExpired || item.refundState == RefundState.COMPLETE) {
        if (item.isMultipleTickets) {
          qrCode.setImageResource(R.drawable.ic_qrcode_multiple_disabled)
        } else {
          qrCode.setImageResource(R.drawable.ic_qrcode_disabled)
        }
      } else {
        if (item.isMultipleTickets) {
          qrCode.setImageResource(R.drawable.ic_qrcode_multiple)
        } else {
          qrCode.setImageResource(R.drawable.ic_qrcode)
        }
      }
      root.setOnClickListener {
        callback.onAboClick(item.dossierId)
      }
    }
  }
}
