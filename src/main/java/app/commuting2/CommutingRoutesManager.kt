/*
 * Keeps commuting routes in a local table consistent with a remote service that is keyed by the
 * device's push registration id. Each public operation first calls registerDevice(false) on the
 * push manager, reads the registration id and throws if it is missing. Writes go to the remote API
 * first and reach the local table only after that call returns. Then sync pulls the remote list
 * into the table, matching routes by id and version.
 */
package app.commuting2

import android.content.Context
import ch.sbb.mobile.android.vnext.common.dto.CommutingRouteDto
import app.data.MobservRepository
import app.db.tables.CommutingRoutesDbTable
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.preferences.PushPreferences
import app.state.ArgLazy

/**
 * The constructor is private, so instances come only through the companion, which is built from
 * the constructor reference.
 */
class CommutingRoutesManager private constructor(context: Context) {
    private val remoteApi = MobservRepository.getInstance(context)
    private val store = CommutingRoutesDbTable(context)
    private val registrationStore = PushPreferences.getInstance(context)
    private val connectionGuard = PushManager.getInstance(context)

    /**
     * Any exception, including a missing registration id, makes this return false instead of
     * propagating.
     */
    suspend fun sync(): Boolean = withContext(Dispatchers.IO) {
        try {
            connectionGuard.registerDevice(false)
            connectionGuard.updateNotificationSettings(false)
            val registrationId = registrationStore.getRegistrationId()
                ?: throw IllegalStateException("no registration id")
            val remoteRoutes = remoteApi.getCommutingRoutes(registrationId).commutingRoutes
            val localRoutes = store.queryAll()

            // ids of remote routes that are missing locally or have another version
            val changedIds = ArrayList<String>()
            for (remoteRoute in remoteRoutes) {
                val localRoute = localRoutes.firstOrNull { it.id == remoteRoute.id }
                // Example: remote A v2 and B v1 against local A v1 and C v1 marks A (version
                // differs) and B (absent locally), and C is later deleted.
                if (localRoute == null || localRoute.version != remoteRoute.version) {
                    changedIds.add(remoteRoute.id)
                }
            }
            for (id in changedIds) {
                val route = remoteApi.getMyJourneysRegistrations(registrationId, id)
                // The fetched route gets the list's id written over it before storing.
                store.storeOne(route.copy(id = id))
            }

            // local routes that no longer exist remotely
            val removedIds = localRoutes
                .filter { localRoute -> remoteRoutes.none { it.id == localRoute.id } }
                .mapNotNull { it.id }
            for (id in removedIds) {
                store.deleteOne(id)
            }
            true
        } catch (e: Exception) {
            TAG
            e.message
            false
        }
    }

    suspend fun saveCommutingRoute(commutingRouteDto: CommutingRouteDto): String = withContext(Dispatchers.IO) {
        connectionGuard.registerDevice(false)
        val registrationId = registrationStore.getRegistrationId()
            ?: throw IllegalStateException("no registration id")
        // A null id means a new route, which is POSTed under a random UUID; an existing id is PUT.
        val isExisting = commutingRouteDto.id != null
        val id = commutingRouteDto.id ?: UUID.randomUUID().toString()
        val versionDto = if (isExisting) {
            remoteApi.putMyJourneysRegistrations(registrationId, id, commutingRouteDto)
        } else {
            remoteApi.postMyJourneysRegistrations(registrationId, id, commutingRouteDto)
        }
        // The id and version the server returns replace the local ones, and the result of storeOne
        // becomes the return value.
        store.storeOne(commutingRouteDto.copy(id = versionDto.id, version = versionDto.version))
            ?: throw IllegalStateException("commuting route not stored")
    }

    suspend fun suspendCommutingRoute(commutingRouteDto: CommutingRouteDto, suspended: Boolean): CommutingRouteDto =
        withContext(Dispatchers.IO) {
            connectionGuard.registerDevice(false)
            val registrationId = registrationStore.getRegistrationId()
                ?: throw IllegalStateException("no registration id")
            val updatedRoute = commutingRouteDto.copy(paused = suspended)
            // A null id fails here before any remote or local write; the table is updated only if
            // the remote call returns.
            remoteApi.setMyJourneysSuspended(registrationId, requireNotNull(commutingRouteDto.id), suspended)
            store.storeOne(updatedRoute)
            updatedRoute
        }

    suspend fun deleteCommutingRoute(id: String) {
        withContext(Dispatchers.IO) {
            connectionGuard.registerDevice(false)
            val registrationId = registrationStore.getRegistrationId()
                ?: throw IllegalStateException("no registration id")
            // The remote delete runs first, so if it throws, the local row stays.
            remoteApi.deleteMyJourneysRegistrations(registrationId, id)
            store.deleteOne(id)
        }
    }

    companion object : ArgLazy<CommutingRoutesManager, Context>(::CommutingRoutesManager) {
        private val TAG = CommutingRoutesManager::class.java.simpleName
    }
}
