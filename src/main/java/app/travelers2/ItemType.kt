/*
 * Row kinds in the traveler list; each constant's ordinal serves as the RecyclerView view type.
 */
package app.travelers2

enum class ItemType {
    ADD_TRAVELER_BUTTON_ITEM,
    SELECTABLE_TRAVELER_LIST_ITEM;
}
