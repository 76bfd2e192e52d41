/*
 * A PROMO row with no data; its id is the type's hash.
 */
package app.items.list

class PromoItem : ListItem {
  override val type: ListItem.ItemType = ListItem.ItemType.PROMO
  override val id: Long = type.hashCode().toLong()
}
