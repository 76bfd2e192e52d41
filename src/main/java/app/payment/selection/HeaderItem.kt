/*
 * Header row whose title resource number also serves as its id.
 */
package app.payment.selection

class HeaderItem(val titleRes: Int) : ListItem {
    override val type = ListItem.ItemType.HEADER
    override val id: Long = titleRes.toLong()
}
