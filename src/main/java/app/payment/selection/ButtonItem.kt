/*
 * Button row whose id is always Long.MAX_VALUE, shared by every instance.
 */
package app.payment.selection

class ButtonItem : ListItem {
    override val type = ListItem.ItemType.BUTTON
    override val id: Long = Long.MAX_VALUE
}
