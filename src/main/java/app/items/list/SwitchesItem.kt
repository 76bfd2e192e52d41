/*
 * A SWITCHES row holding an optional TravelMode and a TravelClass. Its id comes only from the
 * type, not from these values.
 */
package app.items.list

import app.common.types.TravelMode
import ch.sbb.mobile.android.vnext.common.model.traveler.TravelClass

class SwitchesItem(val travelMode: TravelMode?, val travelClass: TravelClass) : ListItem {
  override val type: ListItem.ItemType = ListItem.ItemType.SWITCHES
  override val id: Long = type.hashCode().toLong()
}
