package app.commuting2

import android.content.Context
import app.connection.ConnectionEntity
import app.connection.TripEntity
import app.coroutines.ApplicationScope
import app.db.DbQueryHelper
import app.db.tables.ConnectionsDbTable
import app.db.tables.TripsDbTable
import ch.sbb.mobile.android.vnext.common.dto.TripDto
import commuting.sync.CommutingSync
import db.schema.TripsTable
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import sqlite.SqlDatabase

class TripManager private constructor(context: Context) {

    private val tripsDbTable: TripsDbTable
    private val deviceRegistration: DeviceRegistration
    private val sync: CommutingSync
    private val tripSelectQuery: DbQueryHelper
    private val connectionStore: ConnectionsDbTable

    init {
        val applicationContext = context.applicationContext

        val appProvider = app.Provider.getInstance(applicationContext)
        tripsDbTable = appProvider.tripsDbTable
        deviceRegistration = appProvider.deviceRegistration
        sync = CommutingSync(context)

        val reptileProvider = reptil.Provider.getInstance()
        tripSelectQuery = reptileProvider.TRIPS_TABLE
        connectionStore = reptileProvider.connectionStore
    }

    suspend fun saveOrReplace(trip: TripDto) {
        withContext(Dispatchers.IO) {
            // A trip is only stored together with its connection; a trip without one is rejected
            // before any write.
            val connection = trip.connection ?: throw IllegalStateException("connection has to be set")

            // The transaction reports failure through a callback instead of throwing, so the error
            // is captured here and rethrown after the block.
            var e: Exception? = null

            // Connection and trip are written in one transaction, so a failure in either leaves
            // neither stored.
            tripSelectQuery.transaction({
                // The connection is keyed by the trip's appId, which is the link
                // findUnreferencedConnection relies on.
                connectionStore.storeOne(connection, trip.appId)
                tripsDbTable.storeOne(trip, deviceRegistration.deviceId)
            }) {
                e = it
            }

            if (e == null) {
                // Sync runs in the application scope so it outlives the caller; the caller does
                // not wait for it and its failures do not reach saveOrReplace.
                ApplicationScope.scope.launch { sync(false) }
                return@withContext
            }

            throw e!!
        }
    }

    /**
     * Returns the first stored connection whose appId belongs to no stored trip.
     */
    suspend fun findUnreferencedConnection(): ConnectionEntity? = withContext(Dispatchers.IO) {
        // both tables are loaded concurrently
        val tripEntities = async { loadTripEntities() }
        val connectionEntities = async { loadConnectionEntities() }

        // a connection is stored under the appId of its trip
        val tripAppIds = tripEntities.await().map { it.appId }.toSet()
        // Returns null when every connection belongs to some trip, or when there are no
        // connections.
        connectionEntities.await().firstOrNull { it.appId !in tripAppIds }
    }

    suspend fun getTrips(): List<TripDto> = withContext(Dispatchers.IO) {
        val trips = mutableListOf<TripDto>()
        // The action appends into this list, which is returned once the query has finished.
        tripSelectQuery.withDb { CollectTripsAction(trips).execute(this) }
        trips
    }

    private suspend fun loadConnectionEntities(): List<ConnectionEntity> = connectionStore.queryAllEntities()

    private suspend fun loadTripEntities(): List<TripEntity> = tripsDbTable.queryAllEntities()

    suspend fun getTripsAndDrafts(includeExpired: Boolean): List<TripDto> = withContext(Dispatchers.IO) {
        val trips = mutableListOf<TripDto>()
        tripSelectQuery.withDb { CollectFilteredTripsAction(false, includeExpired, trips).execute(this) }
        trips
    }

    suspend fun getTripsAndDraftsIncludingDeleted(): List<TripDto> = withContext(Dispatchers.IO) {
        val trips = mutableListOf<TripDto>()
        // Returns every row, both deleted and expired.
        tripSelectQuery.withDb { CollectFilteredTripsAction(true, true, trips).execute(this) }
        trips
    }

    /**
     * A null id returns null without touching the database.
     */
    suspend fun getTrip(tripAppId: String?): TripDto? {
        return if (tripAppId == null) {
            null
        } else {
            withContext(Dispatchers.IO) {
                // The action fills this holder; element stays null when no row matches or the
                // match is filtered out.
                val result = Ref.ObjectRef<TripDto>()
                // Deleted trips are excluded, and a trip whose connection is missing or expired
                // yields null.
                tripSelectQuery.withDb { FindTripByAppIdAction(false, tripAppId, result, false).execute(this) }
                result.element
            }
        }
    }

    suspend fun findByReconstructionContext(reconstructionContext: String?): TripDto? {
        return if (reconstructionContext == null) {
            null
        } else {
            withContext(Dispatchers.IO) {
                val result = Ref.ObjectRef<TripDto>()
                tripSelectQuery.withDb { FindTripByReconstructionAction(false, reconstructionContext, result, false).execute(this) }
                result.element
            }
        }
    }

    suspend fun findBySubscription(subscriptionId: String?): TripDto? {
        return if (subscriptionId == null) {
            null
        } else {
            withContext(Dispatchers.IO) {
                val result = Ref.ObjectRef<TripDto>()
                // Only the first matching non-deleted trip is considered.
                tripSelectQuery.withDb { FindTripBySubscriptionAction(false, subscriptionId, result, false).execute(this) }
                result.element
            }
        }
    }

    suspend fun delete(appId: String) {
        withContext(Dispatchers.IO) {
            tripSelectQuery.withDb { DeleteAppTripsAction(appId).execute(this) }

            // Sync is started only after the flag update returns, and runs detached from the
            // caller.
            ApplicationScope.scope.launch { sync(false) }
        }
    }

    companion object {
        /**
         * A TripManager can only be built through this factory because the constructor is private.
         */
        object TripManagerFactory : Function1<Context, TripManager> {
            override fun invoke(context: Context): TripManager = TripManager(context)
        }

        private class DeleteAppTripsAction(private val appId: String) {
            fun execute(db: SqlDatabase) {
                // Deletion is soft: rows are flagged, not removed, so they still show up in
                // getTripsAndDraftsIncludingDeleted. Every row with this appId is flagged.
                db.execSQL("UPDATE ${TripsTable.instance.getTableName()} SET deleted = 1 WHERE app_id = ?", arrayOf(appId))
            }
        }

        private class CollectTripsAction(private val trips: MutableList<TripDto>)
        {
            fun execute(db: SqlDatabase) {
                val cursor = db.rawQuery(selectQuery())

                while (cursor.moveToNext()) {
                    val trip = TripEntity.mapper.fromCursor(cursor, "trip_").toTripDto()
                    val connection = ConnectionEntity.fromCursor(cursor)?.toConnectionDto()

                    // A trip with no joined connection is still returned; only trips whose
                    // connection has expired are left out. The connection is read but never
                    // attached to the returned trip.
                    if (connection == null || !connection.isExpired()) {
                        trips.add(trip)
                    }
                }
                cursor.close()
            }
        }

        private class CollectFilteredTripsAction(private val includeDeleted: Boolean, private val includeExpired: Boolean, val trips: MutableList<TripDto>) {
            fun execute(db: SqlDatabase) {
                val cursor = db.rawQuery(
                    if (includeDeleted) {
                        selectQuery()
                    } else {
                        // Without includeDeleted, rows flagged by delete are skipped.
                        selectQuery() + " WHERE t.deleted = 0"
                    })

                while (cursor.moveToNext()) {
                    val trip = TripEntity.mapper.fromCursor(cursor, "trip_").toTripDto()
                    val connection = ConnectionEntity.fromCursor(cursor)?.toConnectionDto()
                    trip.connection = connection

                    // Without includeExpired, a trip is kept only if it has a connection that is
                    // not expired; a trip with no connection is dropped here, unlike in getTrips.
                    if (!includeExpired && (connection == null || connection.isExpired())) {
                        continue
                    }
                    trips.add(trip)
                }
                cursor.close()
            }
        }

        private class FindTripByAppIdAction(private val includeDeleted: Boolean, private val appId: String, private val result: Ref.ObjectRef<TripDto>, private val includeExpired: Boolean) {
            fun execute(db: SqlDatabase) {
                val deleted = if (includeDeleted) "" else "AND t.deleted = 0"
                val cursor = db.rawQuery(selectQuery() + " WHERE t.app_id = ? $deleted LIMIT 1", arrayOf(appId))
                if (cursor.moveToFirst()) {
                    val trip = TripEntity.mapper.fromCursor(cursor, "trip_").toTripDto()
                    val connection = ConnectionEntity.fromCursor(cursor)?.toConnectionDto()
                    trip.connection = connection

                    // The row is found even when its connection is missing or expired, but unless
                    // includeExpired is set the result stays null, so callers cannot tell "not
                    // found" from "expired".
                    result.element = if (includeExpired || (connection != null && !connection.isExpired())) trip else null
                }
                cursor.close()
            }
        }

        private class FindTripByReconstructionAction(private val includeDeleted: Boolean, private val reconstructionContext: String, private val result: Ref.ObjectRef<TripDto>, private val includeExpired: Boolean) {
            fun execute(db: SqlDatabase) {
                val deleted = if (includeDeleted) "" else "AND t.deleted = 0"
                // A match on either the trip's or its connection's reconstruction context counts;
                // LIMIT 1 returns only the first when several trips match.
                val cursor = db.rawQuery(selectQuery() + " WHERE (t.reconstruction_context = ? OR c.reconstruction_context = ?) $deleted LIMIT 1", arrayOf(reconstructionContext, reconstructionContext))
                if (cursor.moveToFirst()) {
                    val trip = TripEntity.mapper.fromCursor(cursor, "trip_").toTripDto()
                    val connection = ConnectionEntity.fromCursor(cursor)?.toConnectionDto()
                    trip.connection = connection

                    result.element = if (includeExpired || (connection != null && !connection.isExpired())) trip else null
                }
                cursor.close()
            }
        }

        private class FindTripBySubscriptionAction(private val includeDeleted: Boolean, private val subscriptionId: String, private val result: Ref.ObjectRef<TripDto>, private val includeExpired: Boolean) {
            fun execute(db: SqlDatabase) {
                val deleted = if (includeDeleted) "" else "AND t.deleted = 0"
                val cursor = db.rawQuery(selectQuery() + " WHERE (t.subscription_id = ?) $deleted LIMIT 1", arrayOf(subscriptionId))
                if (cursor.moveToFirst()) {
                    val trip = TripEntity.mapper.fromCursor(cursor, "trip_").toTripDto()
                    val connection = ConnectionEntity.fromCursor(cursor)?.toConnectionDto()
                    trip.connection = connection

                    result.element = if (includeExpired || (connection != null && !connection.isExpired())) trip else null
                }
                cursor.close()
            }
        }
    }
}
