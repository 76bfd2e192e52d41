package app.sections

import android.content.Context

/**
 * The default itemId puts the type ordinal in bits 48 and up, with the lower 48 bits 0. For
 * example, ordinal 1 gives 281474976710656. Reordering DepartureItemType changes these ids.
 */
interface DepartureListItem {
    fun getTitle(context: Context): String = DepartureListItemDefaults.defaultTitle(this, context)
    fun getSubtitle(context: Context): String = DepartureListItemDefaults.defaultSubtitle(this, context)
    val itemId: Long
    val type: DepartureItemType

    fun getBaseItemId(): Long = DepartureListItemDefaults.defaultItemId(this)

    /** Text and action label shown when the item is swiped for deletion. */
    fun getDescription(context: Context): String = ""
    fun getLabel(context: Context): String = ""

    /**
     * Provides default implementations for [DepartureListItem] properties.
     */
    object DepartureListItemDefaults {
        /**
         * Default title for the item will be an empty string.
         *
         * @param item The [DepartureListItem] for which to get the default title.
         * @param context The context to use for any requests needed for resolving the title.
         * @return The default title of the item, which is an empty string.
         */
        fun defaultTitle(item: DepartureListItem, context: Context) = ""

        /**
         * Default subtitle for the item will be an empty string.
         *
         * @param item The [DepartureListItem] for which to get the default subtitle.
         * @param context The context to use for any requests needed for resolving the subtitle.
         * @return The default subtitle of the item, which is an empty string.
         */
        fun defaultSubtitle(item: DepartureListItem, context: Context) = ""

        /**
         * Default item ID will be a long whose upper 16 bits represent the type
         * and the rest are just 0 bits.
         *
         * @param item The [DepartureListItem] for which to get the default item ID.
         * @return The default item ID of the item.
         */
        fun defaultItemId(item: DepartureListItem): Long = item.type.ordinal.toLong() shl 48
    }
}
