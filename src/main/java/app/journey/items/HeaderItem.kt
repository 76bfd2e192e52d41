/*
 * Section header row whose stable id is its string resource id, so two headers with the same text
 * share an id.
 */
package app.journey.items

import androidx.annotation.StringRes

data class HeaderItem(@StringRes val textRes: Int) : JourneyItem(ItemType.HEADER) {
    override val id: Long
        get() = textRes.toLong()
}
