/*
 * Shows a list of attachments in a RecyclerView, one row per attachment, and passes taps on a
 * row's remove control back to the caller as that row's position. The whole list is replaced
 * through submitItems, which redraws every row.
 */
package app.contactform

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.RefundAttachmentBinding
import ch.sbb.mobile.android.vnext.common.model.Attachment

class AttachmentAdapter(
    val onRemoveAttachment: (position: Int) -> Unit
) : RecyclerView.Adapter<AttachmentViewHolder>() {

    private var items: List<Attachment> = emptyList()

    fun submitItems(items: List<Attachment>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: AttachmentViewHolder, position: Int) {

        // The position captured here stays current because every list change goes through
        // submitItems, which rebinds all rows.
        holder.bind(items[position]) { onRemoveAttachment(position) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AttachmentViewHolder {
        return AttachmentViewHolder(
            RefundAttachmentBinding.inflate(
                LayoutInflater.from(
                    parent.context
                ), parent, false
            )
        )
    }
}
