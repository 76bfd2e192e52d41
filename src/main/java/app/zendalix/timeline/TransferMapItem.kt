/*
 * Timeline entry wrapping transfer map data; its id comes from the kind, and millisUntil is null.
 */
package app.zendalix.timeline

import ch.sbb.mobile.android.vnext.uicomponents.model.GalravikTransferData

data class TransferMapItem(val galravikData: GalravikTransferData) : TimelineItem() {
    override val kind = TimelineItemKind.TRANSFER_MAP
    override val stableId = kind.hashCode().toLong()
    override val millisUntil: Long? = null
}
