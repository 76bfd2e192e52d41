/*
 * A TRAVELER row wrapping Travelers; its id comes from the type alone.
 */
package app.items.list

import product.selection.Travelers

class TravelerItem(val travelers: Travelers) : ListItem {
  override val type: ListItem.ItemType = ListItem.ItemType.TRAVELER
  override val id: Long = type.hashCode().toLong()
}
