/*
 * Declares the read-only contract that cockpit list entries must implement.
 */
package app.zendalix.cockpit

/**
 * Each list entry exposes its type and an itemId that identifies it within the list.
 */
interface TripCompanionItem {
    val type: ItemType
    val itemId: String
}
