/*
 * Fills one attachment row: shows the file's original name and runs the given callback when the
 * remove control is tapped.
 */
package app.contactform

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.RefundAttachmentBinding
import ch.sbb.mobile.android.vnext.common.model.Attachment

/**
 * Attachment List ViewHolder
 */
class AttachmentViewHolder(private val binding: RefundAttachmentBinding) :
    RecyclerView.ViewHolder(binding.root) {

    fun bind(
        attachment: Attachment,
        onRemove: () -> Unit
    ) {

        binding.attachmentTitle.text = attachment.originalFileName

        // The listener is set again on every bind, so a recycled row calls the callback of its
        // current attachment.
        binding.removeAttachment.setOnClickListener { onRemove() }
    }
}
