/*
 * Row shown when a search finds nothing, with the constant id Long.MAX_VALUE.
 */
package app.search.item

class NoResultsItem : SearchItem {

    override val kind: SearchItem.ItemType = SearchItem.ItemType.NO_RESULTS

    override val id: Long
        get() = Long.MAX_VALUE
}
