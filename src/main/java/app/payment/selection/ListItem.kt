/*
 * Common contract for selection rows: one of four row kinds plus a numeric id.
 */
package app.payment.selection

interface ListItem {
    enum class ItemType {
        HEADER,
        PAYMENT_METHOD,
        PAYMENT_CONTRACT,
        BUTTON
    }

    val type: ItemType
    val id: Long
}
