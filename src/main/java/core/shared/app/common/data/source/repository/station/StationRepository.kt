package core.shared.app.common.data.source.repository.station

import ch.sbb.mobile.android.repository.common.AppError
import ch.sbb.mobile.android.repository.fahrplan.dto.StandortDto

/**
 * Station look-ups of the older generation's content provider (ViadiProvider). Coordinates are in
 * micro-degrees, as StandortDto holds them. A failed look-up throws AppError.
 */
interface StationRepository {
    /** Places whose names match [query]; only stations unless [orte] (places of every kind) is set. */
    @Throws(AppError::class)
    fun findStations(query: String, orte: Boolean): List<StandortDto>

    /** Up to [maxResults] stations nearest to the given point. */
    @Throws(AppError::class)
    fun findNearbyStations(latitude: Long, longitude: Long, maxResults: Int): List<StandortDto>
}
