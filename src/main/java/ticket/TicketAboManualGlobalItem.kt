/*
 * ABO row whose ID is the ABO base plus 3 shl 32, so every instance gets the same ID.
 */
package ticket

data class TicketAboManualGlobalItem(
    override val title: String,
    override val details: String?,
) : AbstractTicketItem(title, details) {
    override val itemId: Long = computeItemId() + (3L shl 32)
}
