/*
 * The shared contract for list rows: each row exposes a type tag and a Long id.
 */
package app.items.list

interface ListItem {
  enum class ItemType {
    TRAVELER,
    SWITCHES,
    TRAVEL_DATE,
    PRODUCT_GROUP,
    WARNING,
    MORE,
    PROMO
  }

  val type: ItemType
  val id: Long
}
