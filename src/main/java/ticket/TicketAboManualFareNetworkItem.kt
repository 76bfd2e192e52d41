/*
 * Models a manual fare network abo row whose list id adds 2^33 and its own id to computeItemId().
 * For id 5 that is computeItemId() + 8589934597.
 */
package ticket

data class TicketAboManualFareNetworkItem(
    override val title: String,
    override val details: String?,
    private val id: Int,
    val aboId: Long,
) : AbstractTicketItem(title, details) {
    /**
     * The 1 shl 33 offset (8589934592) plus id separates these from the other abo kinds.
     */
    override val itemId: Long = computeItemId() + (1L shl 33) + id
}
