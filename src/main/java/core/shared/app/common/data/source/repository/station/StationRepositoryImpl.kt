/*
 * Forwards each look-up to MobservRepository inside runBlocking, then maps the returned PlaceDto
 * list to StandortDto through toStandort. Any failure along the way is rethrown as AppError, with
 * the original exception as its cause.
 */
package core.shared.app.common.data.source.repository.station

import android.content.Context
import app.connection.mapper.CoordinateConverter
import app.data.MobservRepository
import ch.sbb.mobile.android.repository.common.AppError
import ch.sbb.mobile.android.repository.fahrplan.dto.StandortDto
import ch.sbb.mobile.android.vnext.common.dto.PlaceDto
import ch.sbb.mobile.android.vnext.user.account.store.CredentialStore
import kotlinx.coroutines.runBlocking

/**
 * Answers the station look-ups from the app's backend (MobservRepository's location search and
 * nearby endpoints), blocking the calling thread: the provider's queries run off the main thread.
 * The backend client sets the language and needs no sign-in, so [languageTag] and [store] are
 * only kept for the older callers' signature.
 */
class StationRepositoryImpl(
    context: Context,
    @Suppress("unused") private val languageTag: String,
    @Suppress("unused") private val store: CredentialStore,
) : StationRepository {

    private val repository = MobservRepository.getInstance(context.applicationContext)

    override fun findStations(query: String, orte: Boolean): List<StandortDto> = call {
        // The second argument is the inverse of orte, so it is true when only stations are wanted.
        repository.searchLocations(query, !orte).places
    }

    override fun findNearbyStations(latitude: Long, longitude: Long, maxResults: Int): List<StandortDto> = call {
        // The micro-degree coordinates pass through CoordinateConverter.toDegrees before the call,
        // and maxResults is passed on unchanged.
        repository.getLocationsNearby(
            CoordinateConverter.toDegrees(latitude), CoordinateConverter.toDegrees(longitude), maxResults
        ).places
    }

    // A failed backend call (no connection, an error answer) becomes the older callers' general AppError.
    private fun call(request: suspend () -> List<PlaceDto>): List<StandortDto> =
        try {
            // Blocks the calling thread until the request finishes. The mapping also sits inside
            // the try, so an error while mapping is wrapped as well.
            runBlocking { request() }.map { it.toStandort() }
        } catch (e: Exception) {
            throw AppError.createGeneralAppError().apply { initCause(e) }
        }
}

/**
 * Copies the fields one by one. The type text becomes a StandortDto.Type through getType, and the
 * coordinates are copied as they are.
 */
internal fun PlaceDto.toStandort() = StandortDto().also {
    it.displayName = displayName
    it.externalId = externalId
    it.type = StandortDto.Type.getType(type)
    it.latitude = latitude
    it.longitude = longitude
}
