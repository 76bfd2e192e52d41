/*
 * Timeline entry wrapping transport info for the active cockpit; its id comes from the kind, and
 * millisUntil is null.
 */
package app.zendalix.timeline

import ch.sbb.mobile.android.vnext.uicomponents.adapter.braredex.items.model.TransportInfo

data class TripCockpitItem(val transportInfo: TransportInfo) : TimelineItem() {
    override val kind = TimelineItemKind.COCKPIT_ACTIVE
    override val stableId = kind.hashCode().toLong()
    override val millisUntil: Long? = null
}
