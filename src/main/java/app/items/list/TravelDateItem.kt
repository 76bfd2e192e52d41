/*
 * A TRAVEL_DATE row holding a date; its id ignores the date.
 */
package app.items.list

import java.time.LocalDate

class TravelDateItem(val date: LocalDate) : ListItem {
  override val type: ListItem.ItemType = ListItem.ItemType.TRAVEL_DATE
  override val id: Long = type.hashCode().toLong()
}
