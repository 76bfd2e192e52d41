/*
 * Keeps a local store of trips and their joined connections in step with the backend, and answers
 * lookups on it. Each read runs through a small action class that runs one SQL query joining the
 * trips table to the connections table on app_id, maps each row to a TripDto and drops rows by
 * deleted and expiry rules. Saving a trip and soft-deleting one each launch sync on the
 * application scope. sync sends the local trips to the backend, reloads connections for the trips
 * it returns, stores the result in one transaction and then prunes connections. A LiveData set of
 * app ids that need a refresh is seeded from the database at construction and changed only after
 * successful writes.
 */
package app.commuting2

import android.content.Context
import app.connection.ConnectionEntity
import app.connection.TripEntity
import app.coroutines.ApplicationScope
import app.db.DbQueryHelper
import app.db.tables.ConnectionsDbTable
import app.db.tables.TripsDbTable
import ch.sbb.mobile.android.vnext.common.dto.TripDto
import db.schema.TripsTable
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import androidx.sqlite.db.SupportSQLiteDatabase
import ch.sbb.mobile.android.vnext.common.dto.PastAndFutureTripsDto
import ch.sbb.mobile.android.vnext.common.exceptions.ConsumableErrorBodyHttpException
import ch.sbb.mobile.android.vnext.common.exceptions.NoResultException
import ch.sbb.mobile.android.vnext.common.exceptions.UserFacingException
import ch.sbb.mobile.android.vnext.common.model.LastSyncState
import ch.sbb.mobile.android.vnext.common.model.SyncStatus
import app.data.MobservRepository
import app.preferences.PushPreferences
import app.preferences.UserAccountStore
import app.state.ArgLazy
import app.state.BaseLiveData
import app.state.MutableLiveData
import db.schema.ConnectionTable
import com.google.firebase.crashlytics.FirebaseCrashlytics

class TripManager private constructor(context: Context) {

    companion object : ArgLazy<TripManager, Context>(::TripManager) {

        /**
         * Trip columns get a trip_ prefix so they don't clash with same-named connection columns
         * such as app_id and reconstruction_context pulled in by c.*; the readers pass that prefix
         * to TripEntity.fromCursor. The LEFT JOIN keeps trips with no stored connection, and for
         * those the connection columns come back null.
         */
        private val tripSelectQuery =
            "SELECT ${aliasTripColumn("app_id")}, ${aliasTripColumn("reconstruction_context")}, " +
                    "${aliasTripColumn("subscription_id")}, ${aliasTripColumn("ticket_ids")}, " +
                    "${aliasTripColumn("last_modified_timestamp")}, ${aliasTripColumn("deleted")}, " +
                    "${aliasTripColumn("local_user_id")}, ${aliasTripColumn("status")}, " +
                    "${aliasTripColumn("needs_refresh")}, c.* FROM ${TripsTable.instance.tableName} t LEFT JOIN ${ConnectionTable.instance.tableName} c ON t.app_id = c.app_id"

        /**
         * For example, "status" becomes "t.status as trip_status".
         */
        private fun aliasTripColumn(column: String) = "t.$column as trip_$column"

        /**
         * Builds a new TripManager on every invoke by calling the private constructor directly.
         */
        object TripManagerFactory : Function1<Context, TripManager> {
            override fun invoke(context: Context): TripManager = TripManager(context)
        }

        /**
         * Soft delete: the row stays and is only flagged, so readers that filter on t.deleted = 0
         * skip it, while CollectTripsAction, which has no such filter, still returns it.
         */
        private class DeleteAppTripsAction(private val appId: String) {
            fun execute(db: SupportSQLiteDatabase) {
                db.execSQL("UPDATE ${TripsTable.instance.tableName} SET deleted = 1 WHERE app_id = ?", arrayOf(appId))
            }
        }

        /**
         * Collects the trips that sync sends to the backend. Deleted rows are kept, and a row is
         * dropped only when it has a connection that is expired. The connection is read only for
         * that test and is not attached to the trip.
         */
        private class CollectTripsAction(private val trips: MutableList<TripDto>)
        {
            fun execute(db: SupportSQLiteDatabase) {
                val cursor = db.query(tripSelectQuery)

                while (cursor.moveToNext()) {
                    val trip = TripEntity.fromCursor(cursor, "trip_").toTripDto()
                    val connection = ConnectionEntity.fromNullableCursor(cursor)?.toConnectionDto()

                    if (connection == null || !connection.isExpired) {
                        trips.add(trip)
                    }
                }
                cursor.close()
            }
        }

        /**
         * Appends matching trips to trips and attaches each row's connection, which may be null.
         */
        private class CollectFilteredTripsAction(private val includeDeleted: Boolean, private val includeExpired: Boolean, val trips: MutableList<TripDto>) {
            fun execute(db: SupportSQLiteDatabase) {
                val cursor = db.query(
                    if (includeDeleted) {
                        tripSelectQuery
                    } else {
                        // The filter is appended to the join query, so it applies to the trip row
                        // and not to the connection.
                        tripSelectQuery + " WHERE t.deleted = 0"
                    })

                while (cursor.moveToNext()) {
                    val trip = TripEntity.fromCursor(cursor, "trip_").toTripDto()
                    val connection = ConnectionEntity.fromNullableCursor(cursor)?.toConnectionDto()
                    trip.connection = connection

                    // With includeExpired false, a trip with no connection is dropped just like
                    // one with an expired connection. With includeExpired true, every row read is
                    // kept.
                    if (!includeExpired && (connection == null || connection.isExpired)) {
                        continue
                    }
                    trips.add(trip)
                }
                cursor.close()
            }
        }

        /**
         * Writes the first matching row into result. If includeExpired is false and the trip's
         * connection is missing or expired, it writes null. If no row matches, result is left
         * untouched, so callers treat an unset element as "not found".
         */
        private class FindTripByAppIdAction(private val includeDeleted: Boolean, private val appId: String, private val result: Ref.ObjectRef<TripDto>, private val includeExpired: Boolean) {
            fun execute(db: SupportSQLiteDatabase) {
                // The deleted condition goes before LIMIT 1, so it narrows the match itself rather
                // than filtering a row that has already been picked.
                val deleted = if (includeDeleted) "" else "AND t.deleted = 0"
                val cursor = db.query(tripSelectQuery + " WHERE t.app_id = ? $deleted LIMIT 1", arrayOf(appId))
                if (cursor.moveToFirst()) {
                    val trip = TripEntity.fromCursor(cursor, "trip_").toTripDto()
                    val connection = ConnectionEntity.fromNullableCursor(cursor)?.toConnectionDto()
                    trip.connection = connection

                    result.element = if (includeExpired || (connection != null && !connection.isExpired)) trip else null
                }
                cursor.close()
            }
        }

        private class FindTripByReconstructionAction(private val includeDeleted: Boolean, private val reconstructionContext: String, private val result: Ref.ObjectRef<TripDto>, private val includeExpired: Boolean) {
            fun execute(db: SupportSQLiteDatabase) {
                val deleted = if (includeDeleted) "" else "AND t.deleted = 0"
                // Matches either the trip's own reconstruction context or its connection's, which
                // is why the same value is bound twice.
                val cursor = db.query(tripSelectQuery + " WHERE (t.reconstruction_context = ? OR c.reconstruction_context = ?) $deleted LIMIT 1", arrayOf(reconstructionContext, reconstructionContext))
                if (cursor.moveToFirst()) {
                    val trip = TripEntity.fromCursor(cursor, "trip_").toTripDto()
                    val connection = ConnectionEntity.fromNullableCursor(cursor)?.toConnectionDto()
                    trip.connection = connection

                    result.element = if (includeExpired || (connection != null && !connection.isExpired)) trip else null
                }
                cursor.close()
            }
        }

        /**
         * Same pattern as the app-id lookup, matched on the trip's subscription_id only.
         */
        private class FindTripBySubscriptionAction(private val includeDeleted: Boolean, private val subscriptionId: String, private val result: Ref.ObjectRef<TripDto>, private val includeExpired: Boolean) {
            fun execute(db: SupportSQLiteDatabase) {
                val deleted = if (includeDeleted) "" else "AND t.deleted = 0"
                val cursor = db.query(tripSelectQuery + " WHERE (t.subscription_id = ?) $deleted LIMIT 1", arrayOf(subscriptionId))
                if (cursor.moveToFirst()) {
                    val trip = TripEntity.fromCursor(cursor, "trip_").toTripDto()
                    val connection = ConnectionEntity.fromNullableCursor(cursor)?.toConnectionDto()
                    trip.connection = connection

                    result.element = if (includeExpired || (connection != null && !connection.isExpired)) trip else null
                }
                cursor.close()
            }
        }
    }

    private val tripStore = TripsDbTable(context.applicationContext)
    private val connectionStore = ConnectionsDbTable(context.applicationContext)
    private val backendApi = MobservRepository.get(context.applicationContext)
    private val deviceRegistration = PushManager.get(context.applicationContext)
    private val statusNotifier = PushPreferences.get(context.applicationContext)
    private val preferences = UserAccountStore.get(context.applicationContext)

    /**
     * Ids of trips whose connection has to be reloaded. Only this class posts to it, and others
     * see it read-only through getRefreshNeeded.
     */
    private val mutableRefreshNeeded: MutableLiveData<Set<String>> = MutableLiveData(setOf())
    private val refreshNeeded: BaseLiveData<Set<String>> = mutableRefreshNeeded

    init {
        // Runs on IO so construction doesn't block, which means the set stays empty until this
        // query finishes. queryAll(false, true) keeps deleted rows but only trips that have a
        // connection that isn't expired.
        ApplicationScope.scope.launch(Dispatchers.IO) {
            val refreshNeeded = mutableRefreshNeeded.value.orEmpty().toMutableSet()
            val dtos = queryAll(false, true).filter { it.needsRefresh }
            refreshNeeded.addAll(dtos.map { it.appId })
            mutableRefreshNeeded.postValue(refreshNeeded)
        }
    }

    /**
     * Throws NoResultException when no row matches, or when the match is filtered out by the
     * action's flags.
     */
    suspend fun queryWithSubscriptionId(
        subscriptionId: String,
        forceRefresh: Boolean = false,
        includeDeleted: Boolean = false
    ): TripDto {
        return withContext(Dispatchers.IO) {
            val dto = Ref.ObjectRef<TripDto>()
            tripStore.withDatabase {
                FindTripBySubscriptionAction(
                    forceRefresh,
                    subscriptionId,
                    dto,
                    includeDeleted
                ).execute(it)
            }
            dto.element ?: throw NoResultException("no trip found")
        }
    }

    suspend fun queryWithTicketId(ticketId: String): TripDto? {
        return withContext(Dispatchers.IO) {
            // Filters every stored trip in memory, including deleted ones and those with missing
            // or expired connections. A trip whose ticketIds is null never matches.
            queryAll(true, true).firstOrNull { it.ticketIds?.contains(ticketId) ?: false }
        }
    }

    /**
     * Goes through saveOrReplace, so a successful store also launches a background sync.
     */
    suspend fun storeTrip(dto: TripDto) = withContext(Dispatchers.IO) { saveOrReplace(dto) }

    suspend fun sync(forceRefresh: Boolean) {
        withContext(Dispatchers.IO) {
            try {
                // The local trips are read before the backend call and become the fallback payload
                // if it fails.
                val myTrips = getTripsForBackendSync()

                val backendTrips = try {
                    registerDeviceAndSendTripsToBackend(forceRefresh = false, myTrips)
                } catch (exc: Exception) {
                    val httpCode = (exc as? ConsumableErrorBodyHttpException)?.code() ?: 0
                    // Only an HTTP 404 leads to one retry, which passes forceRefresh = true to
                    // registerDevice. Any other failure, or a failed retry, yields the local trips
                    // wrapped as an unsuccessful result and sets the ErrorSync status. Failures
                    // that aren't HTTP errors report code 0.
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

                val localUserId = preferences.calsaRaIdOrFallback
                // Backend trips become entities stamped with the local user id. A null list gives
                // no entities, so no connections are loaded and nothing is stored.
                val tripEntities = backendTrips.trips?.map { TripEntity.fromDto(it, localUserId, false) } ?: listOf()
                // A missing flag counts as failure, which blocks the Successful status at the end.
                val syncResult = backendTrips.syncWasSuccessful ?: false

                val connectionEntities = mutableListOf<ConnectionEntity>()
                var connectionLoadFailed = false
                for (tripEntity in tripEntities) {
                    val appId = tripEntity.appId
                    val tripDto = try {
                        // With forceRefresh = true the local lookup also returns trips whose
                        // connection is missing or expired. If the trip isn't stored locally, the
                        // backend entity's own values are used instead.
                        query(appId, forceRefresh = true)
                    } catch (exc: Exception) {
                        tripEntity.toTripDto()
                    }

                    // Deleted trips never need loading. Other trips need it when they are flagged
                    // or have no stored connection.
                    val connectionNeedsLoading =
                        !tripDto.deleted && (tripDto.needsRefresh || tripDto.connection == null)
                    // Without forceRefresh, trips that need nothing are skipped. With it, every
                    // trip whose stored connection isn't expired is reloaded, deleted ones
                    // included.
                    if (!forceRefresh && !connectionNeedsLoading) {
                        continue
                    }
                    // An expired stored connection is never reloaded, even when forceRefresh is
                    // set.
                    if (tripDto.connection?.isExpired ?: false) {
                        continue
                    }

                    try {
                        val connection = backendApi.getJourneyConnection(tripEntity.reconstructionContext)
                        val connectionEntity = ConnectionEntity.fromDto(connection, appId)
                        connectionEntities.add(connectionEntity)

                        // The flag is cleared only when the load succeeds, so trips that fail keep
                        // needsRefresh and are retried on the next sync.
                        tripEntity.needsRefresh = false
                    } catch (exc: Exception) {
                        val error = UserFacingException.FACTORY.fromThrowable(exc)
                        // An isFis1023Error failure marks the trip deleted instead of counting as
                        // a failure. Any other error sets ErrorLoadingConnectionForTrip and blocks
                        // the Successful status, while the loop goes on with the next trip.
                        if (error.isFis1023Error) {
                            tripEntity.deleted = true
                        } else {
                            connectionLoadFailed = true
                            reportLoadError(exc)
                        }
                    }
                }

                // Writes the trips and the reloaded connections together. On failure it throws,
                // and the outer catch records the exception.
                updateLocalStoragesFrom(syncResult, tripEntities, connectionEntities)

                // Runs after the store, so trips that were just written already count as
                // references.
                findAndDeleteUnreferencedAndExpiredPassedForPurchaseConnections()

                // An earlier ErrorSync or ErrorLoadingConnectionForTrip status is kept.
                if (syncResult && !connectionLoadFailed) {
                    statusNotifier.setSyncStatus(LastSyncState(SyncStatus.Successful, 200))
                }
            } catch (exc: Exception) {
                // Errors inside the sync body are recorded to Crashlytics rather than thrown, so
                // callers that launch sync in the background are never interrupted by it.
                FirebaseCrashlytics.getInstance().recordException(exc)
            }
        }
    }

    /**
     * The database write comes first. The LiveData set changes only if the write succeeded, and a
     * failure is rethrown only after that decision has been made.
     */
    suspend fun updateRefreshNeeded(appId: String, needsRefresh: Boolean) {
        withContext(Dispatchers.IO) {
            var updateException: Exception? = null
            try {
                tripStore.withDatabase(UpdateNeedsRefreshAction(needsRefresh, appId))
            } catch (exc: Exception) {
                updateException = exc
            }

            if (updateException == null) {
                // Works on a copy and posts a new set, so observers receive a fresh value instead
                // of a mutated one.
                val refreshNeeded = this@TripManager.refreshNeeded.value.orEmpty().toMutableSet()
                if (needsRefresh) {
                    refreshNeeded.add(appId)
                } else {
                    refreshNeeded.remove(appId)
                }
                mutableRefreshNeeded.postValue(refreshNeeded)
            }

            if (updateException != null) {
                throw updateException
            }
        }
    }

    /**
     * Soft-deletes the trip. The sync launched afterwards is not awaited, so this returns before
     * the backend hears of the deletion.
     */
    suspend fun delete(appId: String) = withContext(Dispatchers.IO) {
        var deleteException: Exception? = null
        try {
            tripStore.withDatabase { DeleteAppTripsAction(appId).execute(it) }
        } catch (exc: Exception) {
            deleteException = exc
        }
        if (deleteException == null) {
            // Launched on the application scope so the sync isn't tied to the caller's coroutine.
            ApplicationScope.scope.launch { sync(false) }
        }

        deleteException?.let { throw it }
    }

    fun getRefreshNeeded(): BaseLiveData<Set<String>> = refreshNeeded

    /**
     * With forceRefresh = true, trips with a missing or expired connection are returned. Otherwise
     * they throw NoResultException just like a missing row.
     */
    suspend fun query(
        appId: String,
        forceRefresh: Boolean = false,
        includeDeleted: Boolean = false
    ): TripDto {
        return withContext(Dispatchers.IO) {
            val dto = Ref.ObjectRef<TripDto>()
            tripStore.withDatabase { FindTripByAppIdAction(includeDeleted, appId, dto, forceRefresh).execute(it) }
            dto.element ?: throw NoResultException("no trip found")
        }
    }

    /**
     * With forceRefresh = true, trips with a missing or expired connection are kept.
     * includeDeleted keeps soft-deleted rows.
     */
    suspend fun queryAll(forceRefresh: Boolean = false, includeDeleted: Boolean = false): List<TripDto> {
        return withContext(Dispatchers.IO) {
            val trips = mutableListOf<TripDto>()
            tripStore.withDatabase { CollectFilteredTripsAction(includeDeleted, forceRefresh, trips).execute(it) }
            trips
        }
    }

    suspend fun queryWithReconstructionContext(
        reconstructionContext: String,
        forceRefresh: Boolean = false,
        includeDeleted: Boolean = false
    ): TripDto {
        return withContext(Dispatchers.IO) {
            val dto = Ref.ObjectRef<TripDto>()
            tripStore.withDatabase {
                FindTripByReconstructionAction(
                    forceRefresh,
                    reconstructionContext,
                    dto,
                    includeDeleted
                ).execute(it)
            }
            dto.element ?: throw NoResultException("no trip found")
        }
    }

    /**
     * Failures that aren't HTTP errors are reported with code 0.
     */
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
        // The second lambda receives any exception from the transaction. It is kept and rethrown
        // only after the refresh set has been handled.
        tripStore.transaction(
            UpdateLocalStoragesCoroutine(
                syncWasSuccessful,
                tripEntities,
                refreshedConnectionEntities
            )
        ) {
            ex = it
        }

        // The refresh set is touched only after a successful transaction. Ids of connections that
        // were reloaded are removed, and trips that failed stay flagged.
        if (ex == null) {
            // All refreshed ids are removed from one copy, which is published once.
            val needsRefresh = refreshNeeded.value.orEmpty().toMutableSet()
            for (connectionEntity in refreshedConnectionEntities) {
                needsRefresh.remove(connectionEntity.appId)
            }
            mutableRefreshNeeded.postValue(needsRefresh)
        }
        if (ex != null) {
            // The cast is needed because ex is a captured var, which Kotlin cannot smart-cast.
            throw ex as Exception
        }
    }

    /**
     * Connections which are no longer referenced by any saved trip and expired connections with passedForPurchase = true are deleted from local storage.
     */
    private suspend fun findAndDeleteUnreferencedAndExpiredPassedForPurchaseConnections() {
        val unreferencedConnectionAppIds = findUnreferencedConnection()
        val expiredConnectionAppIds = connectionStore.queryAllExpiredPassedForPurchase()
        // The union of connections that no trip references and expired connections marked
        // passedForPurchase, all deleted in one call.
        val appIdsToDelete = unreferencedConnectionAppIds + expiredConnectionAppIds
        connectionStore.deleteAll(appIdsToDelete)
    }

    /**
     * Records ErrorSync with the given code and returns the local trips flagged syncWasSuccessful
     * = false, so sync continues without a Successful status.
     */
    private fun createErrorResult(myTrips: MutableList<TripDto>, httpCode: Int): PastAndFutureTripsDto {
        statusNotifier.setSyncStatus(LastSyncState(SyncStatus.ErrorSync, httpCode))
        return PastAndFutureTripsDto(myTrips).apply {
            syncWasSuccessful = false
        }
    }

    private suspend fun registerDeviceAndSendTripsToBackend(
        forceRefresh: Boolean,
        myTrips: MutableList<TripDto>
    ) =
        withContext(Dispatchers.IO) {
            // The device is registered and its notification settings are updated before trips are
            // posted. Any exception here propagates to the retry logic in sync.
            deviceRegistration.registerDevice(forceRefresh)
            deviceRegistration.updateNotificationSettings(false)

            val pastAndFutureTrips = sendTripsToBackend(myTrips)
            pastAndFutureTrips.apply { syncWasSuccessful = true }
        }

    private suspend fun sendTripsToBackend(myTrips: MutableList<TripDto>): PastAndFutureTripsDto {
        return withContext(Dispatchers.IO) {
            val registrationId = statusNotifier.getRegistrationId()
            // A null or empty id stops the post with NoResultException, and sync handles it as a
            // failed sync with code 0.
            if (registrationId.isNullOrEmpty()) {
                throw NoResultException("no registrationId stored")
            }

            backendApi.postTripsSingle(registrationId, myTrips)
        }
    }

    private suspend fun findUnreferencedConnection(): Set<String> {
        return withContext(Dispatchers.IO) {
            // Both tables are loaded concurrently, and the results are awaited before matching.
            val localTripEntitiesDeferred = async { loadTripEntities() }
            val localConnectionEntitiesDeferred = async { loadConnectionEntities() }

            val connectionEntities = localConnectionEntitiesDeferred.await().toMutableList()
            val tripEntities = localTripEntitiesDeferred.await()
            for (tripEntity in tripEntities) {
                // Each trip removes the first connection that has its app id. For example, trips
                // {A} and connections {A, B} leave {B}.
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
            tripStore.withDatabase { CollectTripsAction(myTrips).execute(it) }
            myTrips
        }
    }


    // The trip table doubles as the query helper of the members below.
    private val tripsDbTable: TripsDbTable get() = tripStore
    private val tripQueries: DbQueryHelper get() = tripStore

    suspend fun saveOrReplace(trip: TripDto) {
        withContext(Dispatchers.IO) {
            // Throws before touching the database when the trip has no connection, because the
            // connection row is stored alongside it.
            val connection = trip.connection ?: throw IllegalStateException("connection has to be set")

            var e: Exception? = null

            // Both writes run inside one tripQueries.transaction call. Any exception goes to the
            // second lambda, is kept and then rethrown.
            tripQueries.transaction({
                connectionStore.storeOne(connection, trip.appId)
                tripsDbTable.storeOne(trip, preferences.calsaRaIdOrFallback)
            }) {
                e = it
            }

            if (e == null) {
                // Sync is launched only after a successful store, and it is not awaited.
                ApplicationScope.scope.launch { sync(false) }
                return@withContext
            }

            throw e!!
        }
    }

    /**
     * Uses the same rules as the sync payload: deleted trips are included, trips with expired
     * connections are dropped, and no connection is attached.
     */
    suspend fun getTrips(): List<TripDto> = withContext(Dispatchers.IO) {
        val trips = mutableListOf<TripDto>()
        tripQueries.withDatabase { CollectTripsAction(trips).execute(it) }
        trips
    }

    private suspend fun loadConnectionEntities(): List<ConnectionEntity> = connectionStore.queryAllEntities()

    private suspend fun loadTripEntities(): List<TripEntity> = tripsDbTable.queryAllEntities()

    /**
     * Deleted trips are excluded. With includeExpired false, trips with no connection are dropped
     * along with expired ones.
     */
    suspend fun getTripsAndDrafts(includeExpired: Boolean): List<TripDto> = withContext(Dispatchers.IO) {
        val trips = mutableListOf<TripDto>()
        tripQueries.withDatabase { CollectFilteredTripsAction(false, includeExpired, trips).execute(it) }
        trips
    }

    /**
     * Returns every row: deleted trips, expired connections and trips with no connection alike.
     */
    suspend fun getTripsAndDraftsIncludingDeleted(): List<TripDto> = withContext(Dispatchers.IO) {
        val trips = mutableListOf<TripDto>()
        tripQueries.withDatabase { CollectFilteredTripsAction(true, true, trips).execute(it) }
        trips
    }

    /**
     * A null id returns null without a query. Otherwise deleted trips and trips without a
     * connection that isn't expired come back as null.
     */
    suspend fun getTrip(tripAppId: String?): TripDto? {
        return if (tripAppId == null) {
            null
        } else {
            withContext(Dispatchers.IO) {
                val result = Ref.ObjectRef<TripDto>()
                tripQueries.withDatabase { FindTripByAppIdAction(false, tripAppId, result, false).execute(it) }
                result.element
            }
        }
    }

    /**
     * A null context returns null without a query. The match can come from either the trip's or
     * the connection's reconstruction context.
     */
    suspend fun findByReconstructionContext(reconstructionContext: String?): TripDto? {
        return if (reconstructionContext == null) {
            null
        } else {
            withContext(Dispatchers.IO) {
                val result = Ref.ObjectRef<TripDto>()
                tripQueries.withDatabase { FindTripByReconstructionAction(false, reconstructionContext, result, false).execute(it) }
                result.element
            }
        }
    }

    /**
     * A null id returns null without a query, and the filters are the same as in getTrip.
     */
    suspend fun findBySubscription(subscriptionId: String?): TripDto? {
        return if (subscriptionId == null) {
            null
        } else {
            withContext(Dispatchers.IO) {
                val result = Ref.ObjectRef<TripDto>()
                tripQueries.withDatabase { FindTripBySubscriptionAction(false, subscriptionId, result, false).execute(it) }
                result.element
            }
        }
    }
}
