/*
 * Describes a loading row whose id is loadingId and which is flagged when it loads earlier
 * connections.
 */
package app.connections.model

data class LoadingItem(
    val loadingId: Long,
    val loadingEarlierConnection: Boolean,
    val isAccessibilityEnabled: Boolean,
) : OverviewItem {

    override val type: OverviewItem.ItemType = OverviewItem.ItemType.LOAD
    override val id: Long = loadingId

    companion object
}
