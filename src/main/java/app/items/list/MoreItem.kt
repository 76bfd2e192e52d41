/*
 * A MORE row carrying a loading flag. Every instance shares one id, taken from the type's hash.
 */
package app.items.list

class MoreItem(val isLoading: Boolean) : ListItem {
  override val type: ListItem.ItemType = ListItem.ItemType.MORE
  override val id: Long = type.hashCode().toLong()
}
