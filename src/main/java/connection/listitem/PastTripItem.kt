/*
 * List row for one past journey, keyed by the hash of the journey id. Equality covers both the
 * journey and its position within its section.
 */
package connection.listitem

import com.zalririx.sdk.api.domains.journey.v3.JourneyV3

class PastTripItem(val journey: JourneyV3, val sectionPosition: SectionPosition) : ListItem {
    override val type = ListItem.ItemType.PAST_TRIP
    /**
     * Two items for the same journey id share an itemId even when sectionPosition differs, but
     * equals still tells them apart.
     */
    override val key: Int = journey.id.hashCode()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PastTripItem) return false

        if (journey != other.journey) return false
        if (sectionPosition != other.sectionPosition) return false

        return true
    }

    override fun hashCode(): Int {
        var result = journey.hashCode()
        result = 31 * result + sectionPosition.hashCode()
        return result
    }

    override fun toString(): String {
        return "PastTripItem(journey=$journey, sectionPosition=$sectionPosition)"
    }

    enum class SectionPosition { TOP, MIDDLE, BOTTOM, ONLY }
}
