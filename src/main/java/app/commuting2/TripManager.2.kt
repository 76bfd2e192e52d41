package app.commuting2

import android.content.Context
import ch.sbb.mobile.android.vnext.common.dto.PastAndFutureTripsDto
import ch.sbb.mobile.android.vnext.common.dto.TripDto
import ch.sbb.mobile.android.vnext.common.exceptions.ConsumableErrorBodyHttpException
import ch.sbb.mobile.android.vnext.common.exceptions.NoResultException
import ch.sbb.mobile.android.vnext.common.exceptions.UserFacingException
import ch.sbb.mobile.android.vnext.common.model.LastSyncState
import ch.sbb.mobile.android.vnext.common.model.SyncStatus
import app.coroutines.ApplicationScope
import app.data.MobservRepository
import app.db.tables.ConnectionsDbTable
import app.db.tables.TripsDbTable
import app.connection.ConnectionEntity
import app.connection.TripEntity
import app.preferences.PushPreferences
import app.preferences.UserAccountStore
import app.state.ArgLazy
import app.state.BaseLiveData
import app.state.MutableLiveData
import db.schema.ConnectionTable
import db.schema.TripsTable
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TripManager private constructor(context: Context) {

    companion object : ArgLazy<TripManager, Context>(::TripManager) {

        /**
         * Trip columns get a trip_ prefix so they do not clash with same-named columns from c.*,
         * such as app_id; the LEFT JOIN keeps trips without a connection.
         */
        private val tripSelectQuery =
            "SELECT ${aliasTripColumn("app_id")}, ${aliasTripColumn("reconstruction_context")}, " +
                    "${aliasTripColumn("subscription_id")}, ${aliasTripColumn("ticket_ids")}, " +
                    "${aliasTripColumn("last_modified_timestamp")}, ${aliasTripColumn("deleted")}, " +
                    "${aliasTripColumn("local_user_id")}, ${aliasTripColumn("status")}, " +
                    "${aliasTripColumn("needs_refresh")}, c.* FROM ${TripsTable.instance.tableName} t LEFT JOIN ${ConnectionTable.instance.tableName} c ON t.app_id = c.app_id"

        private fun aliasTripColumn(column: String) = "t.$column as trip_$column"
    }

    private val tripStore = TripsDbTable(context.applicationContext)
    private val connectionStore = ConnectionsDbTable(context.applicationContext)
    private val backendApi = MobservRepository.get(context.applicationContext)
    private val deviceRegistration = PushManager.get(context.applicationContext)
    private val statusNotifier = PushPreferences.get(context.applicationContext)
    private val preferences = UserAccountStore.get(context.applicationContext)

    private val mutableRefreshNeeded: MutableLiveData<Set<String>> = MutableLiveData(setOf())
    private val refreshNeeded: BaseLiveData<Set<String>> = mutableRefreshNeeded

    init {
        ApplicationScope.scope.launch(Dispatchers.IO) {
            // Starts from the current set rather than replacing it, so ids added by
            // updateRefreshNeeded before this query finishes are kept.
            val refreshNeeded = mutableRefreshNeeded.value.toMutableSet()
            // Deleted trips are included, so a deleted trip still flagged for refresh also lands
            // in the set.
            val dtos = queryAll(false, true).filter { it.isNeedsRefresh }
            refreshNeeded.addAll(dtos.map { it.appId })
            mutableRefreshNeeded.value = refreshNeeded
        }
    }

    suspend fun queryWithSubscriptionId(
        subscriptionId: String,
        forceRefresh: Boolean = false,
        includeDeleted: Boolean = false
    ): TripDto {
        return withContext(Dispatchers.IO) {
            var dto: TripDto? = null
            tripStore.withDatabase(
                FindTripBySubscriptionAction(
                    forceRefresh,
                    subscriptionId,
                    { dto = it },
                    includeDeleted
                )
            )
            dto ?: throw NoResultException("no trip found")
        }
    }

    suspend fun queryWithTicketId(ticketId: String): TripDto? {
        return withContext(Dispatchers.IO) {
            queryAll(true, true).firstOrNull { it.ticketIds?.contains(ticketId) ?: false }
        }
    }

    suspend fun storeTrip(dto: TripDto) = withContext(Dispatchers.IO, SaveOrReplaceTripCoroutine(dto, this))

    suspend fun sync(forceRefresh: Boolean) {
        withContext(Dispatchers.IO) {
            try {
                val myTrips = getTripsForBackendSync()

                // A 404 from device registration or trip upload triggers one retry with
                // forceRefresh = true; any other failure, or a failing retry, falls back to the
                // local trips marked as an unsuccessful sync so the loop below still runs.
                val backendTrips = try {
                    registerDeviceAndSendTripsToBackend(forceRefresh = false, myTrips)
                } catch (exc: Exception) {
                    // Non-HTTP failures are reported with code 0.
                    val httpCode = (exc as? ConsumableErrorBodyHttpException)?.code() ?: 0
                    if (exc is ConsumableErrorBodyHttpException && httpCode == 404) {
                        try {
                            registerDeviceAndSendTripsToBackend(forceRefresh = true, myTrips)
                        } catch (exc: Exception) {
                            createErrorResult(myTrips, (exc as? ConsumableErrorBodyHttpException)?.code() ?: 0)
                        }
                    } else {
                        createErrorResult(myTrips, httpCode)
                    }
                }

                val localUserId = preferences.getCalsaRaIdOrFallback()
                val tripEntities = backendTrips.trips?.map { TripEntity.mapper.map(it, localUserId, false) } ?: listOf()
                val syncResult = backendTrips.syncWasSuccessful ?: false

                val connectionEntities = mutableListOf<ConnectionEntity>()
                for (tripEntity in tripEntities) {
                    val appId = tripEntity.appId
                    // A backend trip not yet stored locally has no row to query; its own entity is
                    // used instead, which has no connection and so is treated as needing a load.
                    val tripDto = try {
                        query(appId)
                    } catch (exc: Exception) {
                        tripEntity.toTripDto()
                    }

                    // Deleted trips never load a connection; otherwise a trip loads when flagged
                    // for refresh or when it has no stored connection.
                    val connectionNeedsLoading =
                        !tripDto.isDeleted && (tripDto.isNeedsRefresh || tripDto.connection == null)
                    // forceRefresh reloads every non-expired trip, even deleted ones or those with
                    // a current connection.
                    if (!forceRefresh && !connectionNeedsLoading) {
                        continue
                    }
                    // An expired connection is never reloaded, even with forceRefresh.
                    if (tripDto.connection?.isExpired ?: false) {
                        continue
                    }

                    try {
                        val connection = backendApi.getConnectionForTrip(tripEntity.reconstructionContext)
                        val connectionEntity = ConnectionEntity.map(connection, appId)
                        connectionEntities.add(connectionEntity)

                        // The refresh flag is cleared only after a connection was loaded; on
                        // failure it stays set so the next sync retries.
                        tripEntity.needsRefresh = false
                    } catch (exc: Exception) {
                        val error = UserFacingException.FACTORY.create(exc)
                        // This error marks the trip as deleted instead of reporting it, so it is
                        // not loaded again on later syncs.
                        if (error.isFis1023Error) {
                            tripEntity.deleted = true
                        } else {
                            reportLoadError(exc)
                        }
                    }
                }

                // Runs even when the backend sync failed; syncResult tells the storage update
                // whether the trip list came from the backend.
                updateLocalStoragesFrom(syncResult, tripEntities, connectionEntities)

                // Cleanup runs after storing, so connections just written for current trips are
                // still referenced and kept.
                findAndDeleteUnreferencedAndExpiredPassedForPurchaseConnections()

                // Reached even after an earlier ErrorSync or ErrorLoadingConnectionForTrip status,
                // which this call overwrites.
                statusNotifier.setSyncStatus(LastSyncState(SyncStatus.Successful, 200))
            } catch (exc: Exception) {
                // Every failure is only recorded, never thrown, so callers of sync cannot tell it
                // failed.
                FirebaseCrashlytics.getInstance().recordException(exc)
            }
        }
    }

    suspend fun updateRefreshNeeded(appId: String, needsRefresh: Boolean) {
        withContext(Dispatchers.IO) {
            var updateException: Exception? = null
            try {
                tripStore.withDatabase(UpdateNeedsRefreshAction(needsRefresh, appId))
            } catch (exc: Exception) {
                updateException = exc
            }

            // The in-memory set changes only after the database write succeeds, keeping it in step
            // with stored rows; the error is then rethrown to the caller.
            if (updateException == null) {
                val refreshNeeded = this@TripManager.refreshNeeded.value.toMutableSet()
                if (needsRefresh) {
                    refreshNeeded.add(appId)
                } else {
                    refreshNeeded.remove(appId)
                }
                mutableRefreshNeeded.value = refreshNeeded
            }

            if (updateException != null) {
                throw updateException
            }
        }
    }

    suspend fun delete(appId: String) = withContext(Dispatchers.IO) {
        var deleteException: Exception? = null
        try {
            tripStore.withDatabase(DeleteAppTripsAction(appId))
        } catch (exc: Exception) {
            deleteException = exc
        }
        // Follow-up work runs on the application scope, so it outlives the caller's coroutine; it
        // starts only when the delete succeeded.
        if (deleteException == null) {
            ApplicationScope.scope.launch(block = DeleteTripsCoroutine(this@TripManager))
        }

        deleteException?.let { throw it }
    }

    fun getRefreshNeeded(): BaseLiveData<Set<String>> = refreshNeeded

    suspend fun query(
        appId: String,
        forceRefresh: Boolean = false,
        includeDeleted: Boolean = false
    ): TripDto {
        return withContext(Dispatchers.IO) {
            var dto: TripDto? = null
            tripStore.withDatabase(FindTripByAppIdAction(forceRefresh, appId, { dto = it }, includeDeleted))
            dto ?: throw NoResultException("no trip found")
        }
    }

    suspend fun queryAll(forceRefresh: Boolean = false, includeDeleted: Boolean = false): List<TripDto> {
        return withContext(Dispatchers.IO) {
            val trips = mutableListOf<TripDto>()
            tripStore.withDatabase(CollectFilteredTripsAction(forceRefresh, includeDeleted, trips))
            trips
        }
    }

    suspend fun queryWithReconstructionContext(
        reconstructionContext: String,
        forceRefresh: Boolean = false,
        includeDeleted: Boolean = false
    ): TripDto {
        return withContext(Dispatchers.IO) {
            var dto: TripDto? = null
            tripStore.withDatabase(
                FindTripByReconstructionAction(
                    forceRefresh,
                    reconstructionContext,
                    { dto = it },
                    includeDeleted
                )
            )
            dto ?: throw NoResultException("no trip found")
        }
    }

    private fun reportLoadError(exc: Exception) {
        val exceptionCode = (exc as? ConsumableErrorBodyHttpException)?.code() ?: 0
        statusNotifier.setSyncStatus(LastSyncState(SyncStatus.ErrorLoadingConnectionForTrip, exceptionCode))
    }

    private suspend fun updateLocalStoragesFrom(
        syncWasSuccessful: Boolean,
        tripEntities: List<TripEntity>,
        refreshedConnectionEntities: MutableList<ConnectionEntity>
    ) {
        var ex: Exception? = null
        tripStore.transaction(
            UpdateLocalStoragesCoroutine(
                syncWasSuccessful,
                tripEntities,
                refreshedConnectionEntities
            )
        ) {
            ex = it
        }

        // Ids are removed from the refresh set only after the transaction committed; on failure
        // the set is left unchanged and the error is rethrown.
        if (ex == null) {
            for (connectionEntity in refreshedConnectionEntities) {
                // Each step reads the latest value, so the published set shrinks one id at a time.
                val needsRefresh = refreshNeeded.value.toMutableSet()
                needsRefresh.remove(connectionEntity.appId)

                mutableRefreshNeeded.value = needsRefresh
            }
        }
        if (ex != null) {
            throw ex as Exception
        }
    }

    /**
     * Connections which are no longer referenced by any saved trip and expired connections with passedForPurchase = true are deleted from local storage.
     */
    private suspend fun findAndDeleteUnreferencedAndExpiredPassedForPurchaseConnections() {
        val unreferencedConnectionAppIds = findUnreferencedConnection()
        val expiredConnectionAppIds = connectionStore.queryAllExpiredPassedForPurchase()
        // Duplicate ids from both lists are merged by the set union.
        val appIdsToDelete = unreferencedConnectionAppIds + expiredConnectionAppIds
        connectionStore.deleteAll(appIdsToDelete)
    }

    private fun createErrorResult(myTrips: MutableList<TripDto>, httpCode: Int): PastAndFutureTripsDto {
        statusNotifier.setSyncStatus(LastSyncState(SyncStatus.ErrorSync, httpCode))
        // Returns the local trips unchanged so the sync loop can still refresh their connections.
        return PastAndFutureTripsDto(myTrips).apply {
            syncWasSuccessful = false
        }
    }

    private suspend fun registerDeviceAndSendTripsToBackend(
        forceRefresh: Boolean,
        myTrips: MutableList<TripDto>
    ) =
        withContext(Dispatchers.IO) {
            deviceRegistration.registerDevice(forceRefresh)
            // Registration and notification settings are sent before the trips, so a failure here
            // skips the trip upload as well.
            deviceRegistration.updateNotificationSettings(false)

            val pastAndFutureTrips = sendTripsToBackend(myTrips)
            pastAndFutureTrips.apply { syncWasSuccessful = true }
        }

    private suspend fun sendTripsToBackend(myTrips: MutableList<TripDto>): PastAndFutureTripsDto {
        return withContext(Dispatchers.IO) {
            val registrationId = statusNotifier.getRegistrationId()
            // Without a registration id the upload cannot be addressed; the thrown error is
            // handled as a sync failure.
            if (registrationId.isNullOrEmpty()) {
                throw NoResultException("no registrationId stored")
            }

            backendApi.postSingleTrips(registrationId, myTrips)
        }
    }

    private suspend fun findUnreferencedConnection(): Set<String> {
        return withContext(Dispatchers.IO) {
            // Trips and connections load in parallel; both must finish before comparing.
            val localTripEntitiesDeferred = async(block = LoadTripEntitiesCoroutine(this@TripManager))
            val localConnectionEntitiesDeferred = async(block = LoadConnectionEntitiesCoroutine(this@TripManager))

            val connectionEntities = localConnectionEntitiesDeferred.await().toMutableList()
            val tripEntities = localTripEntitiesDeferred.await()
            // Each trip removes at most one connection with its appId; what remains has no trip.
            // Example: connections A, B, C and trips A, C leave {B}.
            for (tripEntity in tripEntities) {
                val connection = connectionEntities.firstOrNull { it.appId == tripEntity.appId }
                if (connection != null) {
                    connectionEntities.remove(connection)
                }
            }

            connectionEntities.map { it.appId }.toSet()
        }
    }

    private suspend fun getTripsForBackendSync(): MutableList<TripDto> {
        return withContext(Dispatchers.IO) {
            val myTrips = mutableListOf<TripDto>()
            tripStore.withDatabase(CollectTripsAction(myTrips))
            myTrips
        }
    }
}
