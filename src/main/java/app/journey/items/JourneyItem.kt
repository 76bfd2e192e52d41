/*
 * Base type for the restriction list rows; each subclass fixes type through the constructor.
 */
package app.journey.items

/**
 * A row of the commuting-route restriction list: a header or a connection the user can block.
 * The id is the adapter's stable id.
 */
abstract class JourneyItem(val type: ItemType) {

    abstract val id: Long

    enum class ItemType {
        RESTRICTABLE_CONNECTION,
        HEADER,
    }
}
