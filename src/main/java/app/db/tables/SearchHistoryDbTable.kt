/*
 * Stores and reads route searches in the table named by SearchHistoryTable, mapping each row to a
 * SearchHistoryEntity. The suspending reads and the insert switch to the IO dispatcher.
 * queryWithSamples instead runs on the caller's thread and returns a cursor in which the stored
 * rows are followed by thirteen fixed station rows. Those rows are built once in the companion
 * object. storeOne turns a from/to pair of PlaceDto plus a Location into one entity and writes it
 * through insertOrReplace, refusing any pair in which either place has an unknown type.
 */
package app.db.tables

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.MatrixCursor
import android.database.MergeCursor
import android.location.Location
import app.db.DbQueryHelper
import db.schema.SearchHistoryTable
import ch.sbb.mobile.android.vnext.common.db.entities.SearchHistoryEntity
import ch.sbb.mobile.android.vnext.common.dto.PlaceDto
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Each instance is bound through DbQueryHelper to the search history table name, so the inherited
 * query and insertOrReplace calls act on that table.
 */
class SearchHistoryDbTable(context: Context) :
    DbQueryHelper(context, SearchHistoryTable.instance.tableName) {

    /**
     * Returns the inherited insertOrReplace result unchanged; storeOne counts any non-null value
     * as a successful write.
     */
    private fun insertRow(values: ContentValues): Long? = insertOrReplace(values)

    /**
     * Unlike the suspending methods below, this runs the table query on whatever thread calls it,
     * and the caller is left holding the returned merged cursor.
     */
    fun queryWithSamples(projection: Array<out String>?, sortOrder: String?): Cursor {
        // No selection or selection arguments are passed, so every stored row comes back, limited
        // to the requested projection and ordered by sortOrder.
        val result = this.query(projection, null, null, null, sortOrder)
        // MergeCursor walks the stored rows first and then the sample rows, so sortOrder orders
        // only the stored part and the samples always come last. For example, 2 stored rows give a
        // merged count of 15, with positions 2 to 14 being samples.
        return MergeCursor(arrayOf(result, sampleCursor))
    }

    suspend fun getCompleteSearchHistory(): List<SearchHistoryEntity> =
        withContext(Dispatchers.IO) {
            // With no projection, selection or sort order, every stored row is mapped in the order
            // the database returns it, and an empty table yields an empty list.
            query(null, null, null, null, null) { cursor ->
                SearchHistoryEntity.fromCursor(cursor)
            }
        }

    suspend fun getMostRecentSearchHistory(): SearchHistoryEntity? =
        withContext(Dispatchers.IO) {
            // Rows are requested newest timestamp first, with 1 passed alongside, so the head of
            // the returned list is the latest stored search.
            val allMostRecentFirstList = query(
                null,
                null,
                null,
                1,
                "timestamp DESC"
            ) { cursor ->
                SearchHistoryEntity.fromCursor(cursor)
            }
            // firstOrNull turns an empty table into a null result instead of an exception.
            allMostRecentFirstList.firstOrNull()
        }

    suspend fun storeOne(from: PlaceDto, to: PlaceDto, location: Location): Boolean =
        withContext(Dispatchers.IO) {
            // A search in which either endpoint has type UNKNOWN is rejected before any entity is
            // built or any write is attempted, and the method reports false.
            if (from.externalType == PlaceDto.PlaceType.UNKNOWN ||
                to.externalType == PlaceDto.PlaceType.UNKNOWN
            )
                return@withContext false
            val item = SearchHistoryEntity.fromPlaces(from, to, location)
            // A null result from insertRow makes the method report false; any other value counts
            // as stored.
            val successful = insertRow(item.toContentValues()) != null
            return@withContext successful
        }

    /**
     * The single sample cursor lives here, created when the companion is first used and then
     * placed into the merged result of every queryWithSamples call.
     */
    companion object {
        // Fixed sample stations appended after the stored search history
        private val sampleCursor: Cursor =
            MatrixCursor(
                arrayOf(
                    "departure",
                    "target",
                    "departureExternalId",
                    "targetExternalId",
                    "departureType",
                    "targetType",
                    "latitude",
                    "longitude",
                    "timestamp"
                )
            ).apply {
                // Every sample fills only the start side with type "s", leaves all end fields
                // null, and shares one timestamp of 2 * 3600 * 1000 = 7,200,000 ms, so the samples
                // never differ from each other by time.
                val sampleData = listOf(
                    SearchHistoryEntity(
                        startId = "8503000",
                        startName = "Zürich HB",
                        endId = null,
                        endName = null,
                        startType = "s",
                        endType = null,
                        latitude = 8.541694,
                        longitude = 47.376888,
                        currentTimeInMs = 2 * 3600 * 1000L,
                    ),
                    SearchHistoryEntity(
                        startId = "8507000",
                        startName = "Bern",
                        endId = null,
                        endName = null,
                        startType = "s",
                        endType = null,
                        latitude = 7.447447,
                        longitude = 46.947975,
                        currentTimeInMs = 2 * 3600 * 1000L,
                    ),
                    SearchHistoryEntity(
                        startId = "8500010",
                        startName = "Basel SBB",
                        endId = null,
                        endName = null,
                        startType = "s",
                        endType = null,
                        latitude = 7.588576,
                        longitude = 47.559601,
                        currentTimeInMs = 2 * 3600 * 1000L,
                    ),
                    SearchHistoryEntity(
                        startId = "8501120",
                        startName = "Lausanne",
                        endId = null,
                        endName = null,
                        startType = "s",
                        endType = null,
                        latitude = 6.632273,
                        longitude = 46.519653,
                        currentTimeInMs = 2 * 3600 * 1000L,
                    ),
                    SearchHistoryEntity(
                        startId = "8505000",
                        startName = "Luzern",
                        endId = null,
                        endName = null,
                        startType = "s",
                        endType = null,
                        latitude = 8.308010,
                        longitude = 47.045540,
                        currentTimeInMs = 2 * 3600 * 1000L,
                    ),
                    SearchHistoryEntity(
                        startId = "8501008",
                        startName = "Genève",
                        endId = null,
                        endName = null,
                        startType = "s",
                        endType = null,
                        latitude = 6.143920,
                        longitude = 46.225650,
                        currentTimeInMs = 2 * 3600 * 1000L,
                    ),
                    SearchHistoryEntity(
                        startId = "8500218",
                        startName = "Olten",
                        endId = null,
                        endName = null,
                        startType = "s",
                        endType = null,
                        latitude = 7.903787,
                        longitude = 47.349657,
                        currentTimeInMs = 2 * 3600 * 1000L,
                    ),
                    SearchHistoryEntity(
                        startId = "8506000",
                        startName = "Winterthur",
                        endId = null,
                        endName = null,
                        startType = "s",
                        endType = null,
                        latitude = 8.729149,
                        longitude = 47.499172,
                        currentTimeInMs = 2 * 3600 * 1000L,
                    ),
                    SearchHistoryEntity(
                        startId = "8505300",
                        startName = "Lugano",
                        endId = null,
                        endName = null,
                        startType = "s",
                        endType = null,
                        latitude = 8.952028,
                        longitude = 46.005010,
                        currentTimeInMs = 2 * 3600 * 1000L,
                    ),
                    SearchHistoryEntity(
                        startId = "8506302",
                        startName = "St. Gallen",
                        endId = null,
                        endName = null,
                        startType = "s",
                        endType = null,
                        latitude = 9.369879,
                        longitude = 47.423177,
                        currentTimeInMs = 2 * 3600 * 1000L,
                    ),
                    SearchHistoryEntity(
                        startId = "8502113",
                        startName = "Aarau",
                        endId = null,
                        endName = null,
                        startType = "s",
                        endType = null,
                        latitude = 8.051251,
                        longitude = 47.391355,
                        currentTimeInMs = 2 * 3600 * 1000L,
                    ),
                    SearchHistoryEntity(
                        startId = "8504300",
                        startName = "Biel/Bienne",
                        endId = null,
                        endName = null,
                        startType = "s",
                        endType = null,
                        latitude = 7.242906,
                        longitude = 47.132889,
                        currentTimeInMs = 2 * 3600 * 1000L,
                    ),
                    SearchHistoryEntity(
                        startId = "8504100",
                        startName = "Fribourg/Freiburg",
                        endId = null,
                        endName = null,
                        startType = "s",
                        endType = null,
                        latitude = 7.151027,
                        longitude = 46.803272,
                        currentTimeInMs = 2 * 3600 * 1000L,
                    )
                )
                // Rows are appended in list order, so the merged cursor shows the samples from
                // Zürich HB through Fribourg/Freiburg in exactly the order written above.
                for (sampleDataRow in sampleData) {
                    // Values must follow the column order declared for the MatrixCursor. startName
                    // fills departure, endName fills target, startId fills departureExternalId,
                    // and so on down to currentTimeInMs, which fills timestamp. Reordering either
                    // side alone puts values under the wrong column names.
                    this.addRow(
                        arrayOf(
                            sampleDataRow.startName,
                            sampleDataRow.endName,
                            sampleDataRow.startId,
                            sampleDataRow.endId,
                            sampleDataRow.startType,
                            sampleDataRow.endType,
                            sampleDataRow.latitude,
                            sampleDataRow.longitude,
                            sampleDataRow.currentTimeInMs
                        )
                    )
                }
            }
    }
}
