/*
 * Base for name-based rows: kind PLACE, id from the name's hash, so equal names share one id.
 */
package app.search.item

abstract class NamedItem(
    val locationName: String
) : SearchItem {

    override val kind: SearchItem.ItemType
        get() = SearchItem.ItemType.PLACE

    override val id: Long
        get() = locationName.hashCode().toLong()
}
