/*
 * Holds one departure as a value: planned and actual time, direction, optional platform, four
 * status flags, an optional transport identifier and an optional refresh URL. Equality, hashing
 * and toString are written by hand over all ten fields, so two models are equal only when every
 * field matches, the private planned time included.
 */
package ch.sbb.mobile.android.vnext.common.model

import ch.sbb.mobile.android.vnext.uicomponents.model.TransportIdentifier
import java.time.LocalDateTime

class DepartureModel(
        private val expectedDepartureDateTime: LocalDateTime,
        val actualDepartureDateTime: LocalDateTime,
        val direction: String,
        val platform: String?,
        val isCancellation: Boolean,
        val isPlatformChange: Boolean,
        val isAlternativeStop: Boolean,
        val isDelayed: Boolean,
        val transportIdentifier: TransportIdentifier?,
        val journeyInformationRefreshUrl: String?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DepartureModel) return false

        // Fields are compared in declaration order, and the first mismatch returns false. A new
        // constructor field is ignored by equality until it is added both here and in hashCode.
        if (expectedDepartureDateTime != other.expectedDepartureDateTime) return false
        if (actualDepartureDateTime != other.actualDepartureDateTime) return false
        if (direction != other.direction) return false
        if (platform != other.platform) return false
        if (isCancellation != other.isCancellation) return false
        if (isPlatformChange != other.isPlatformChange) return false
        if (isAlternativeStop != other.isAlternativeStop) return false
        if (isDelayed != other.isDelayed) return false
        if (transportIdentifier != other.transportIdentifier) return false
        if (journeyInformationRefreshUrl != other.journeyInformationRefreshUrl) return false

        return true
    }

    override fun hashCode(): Int {
        var result = expectedDepartureDateTime.hashCode()
        result = 31 * result + actualDepartureDateTime.hashCode()
        result = 31 * result + direction.hashCode()
        result = 31 * result + (platform?.hashCode() ?: 0)
        // Booleans add 1 for true and 0 for false. Five more multiplications by 31 follow, so two
        // departures that differ only in isCancellation get hashes that differ by 31^5, with Int
        // overflow wrapping.
        result = 31 * result + (if (isCancellation) 1 else 0)
        result = 31 * result + (if (isPlatformChange) 1 else 0)
        result = 31 * result + (if (isAlternativeStop) 1 else 0)
        result = 31 * result + (if (isDelayed) 1 else 0)
        result = 31 * result + (transportIdentifier?.hashCode() ?: 0)
        result = 31 * result + (journeyInformationRefreshUrl?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "DepartureModel(expectedDepartureDateTime=$expectedDepartureDateTime, actualDepartureDateTime=$actualDepartureDateTime, direction=$direction, platform=$platform, isCancellation=$isCancellation, isPlatformChange=$isPlatformChange, isAlternativeStop=$isAlternativeStop, isDelayed=$isDelayed, transportIdentifier=$transportIdentifier, journeyInformationRefreshUrl=$journeyInformationRefreshUrl)"
    }
}
