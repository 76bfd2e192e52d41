/*
 * Shows one check-in item: bind sets a fixed root id, a subtitle with the check-in time and a root
 * click that calls onDossierClick.
 */
package app.viewholders

import androidx.recyclerview.widget.RecyclerView
import app.dates.DateFormats
import app.common.types.DatePattern
import app.tickets.TicketListAdapter.TicketActionListener
import app.ui.binding.BravaZoTicketBinding
import ch.sbb.mobile.android.vnext.uicomponents.R
import ticket.TicketBravaZoItem

class BravaZoViewHolder(
  private val binding: BravaZoTicketBinding,
  private val callback: TicketActionListener
) : RecyclerView.ViewHolder(binding.root) {

  fun bind(item: TicketBravaZoItem) {
    with(binding) {
      root.id = R.id.bravazo_type
      // checkInTime is epoch millis; it is converted, then formatted as hour and minute for the
      // string.
      subTitle.text = root.context.getString(R.string.bravazo_ticket_checkin_time, DateFormats.formatDateTime(DateFormats.fromEpochMillis(item.checkInTime), DatePattern.PATTERN_HOUR_MINUTE))
      root.setOnClickListener {
        callback.onDossierClick()
      }
    }
  }
}
