/*
 * ABO row whose ID adds 1 shl 32 plus id to the ABO base; for example, id 7 gives 5·2^48 + 2^32 +
 * 7.
 */
package ticket

data class TicketAboCalsaRaItem(
    override val title: String,
    override val details: String?,
    private val id: Int,
) : AbstractTicketItem(title, details) {
    override val itemId: Long = computeItemId() + (1L shl 32) + id
}
