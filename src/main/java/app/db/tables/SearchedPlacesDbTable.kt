/*
 * Keeps a history of searched places and favorites in one table, which is read back as a pair of
 * favorites and recent searches. queryAll builds an optional title filter and an optional station
 * filter, reads rows newest first and splits them by the favorite flag. storeOne stamps each entry
 * with the current time. The delete methods remove rows either by type or by slug.
 */
package app.db.tables

import android.content.Context
import app.connection.SearchedPlaceEntity
import app.db.DbQueryHelper
import app.extensions.toSlug
import ch.sbb.mobile.android.vnext.common.dto.PlaceDto
import db.schema.SearchedPlacesTable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.math.min

class SearchedPlacesDbTable(context: Context) :
    DbQueryHelper(context, SearchedPlacesTable.instance.tableName) {

    suspend fun queryAll(searchQuery: String, onlyStations: Boolean): Pair<List<PlaceDto>, List<PlaceDto>> =
        withContext(Dispatchers.IO) {
            val favorites = arrayListOf<PlaceDto>()
            val searches = arrayListOf<PlaceDto>()
            var selection: String? = null
            var selectionArgs = arrayOf<String>()

            // Caps the non-favorite entries returned below
            val limit = if (searchQuery.isNotEmpty()) {
                // The slugged query is wrapped as %slug%, so it matches anywhere inside the stored
                // normalized title.
                selection = "normalized_title LIKE ?"
                selectionArgs += arrayOf("%${searchQuery.toSlug()}%")
                4
            } else {
                20
            }

            if (onlyStations) {
                // This appends to any title filter with AND, so with both filters the selection is
                // "normalized_title LIKE ? AND type = ?", with its arguments in the same order.
                // Without a title filter it is just "type = ?".
                selection = (selection?.let { "$it AND " } ?: "") + "type = ?"
                selectionArgs += arrayOf(PlaceDto.PlaceType.STATION.type)
            }

            query(
                columns = null,
                selection = selection,
                selectionArgs = selectionArgs,
                orderBy = "timestamp DESC",
            ) { cursor ->
                val placeEntity = SearchedPlaceEntity.fromCursor(cursor)
                if (placeEntity.favorite) {
                    favorites.add(placeEntity.toPlaceDto())
                } else {
                    searches.add(placeEntity.toPlaceDto())
                }
            }

            // The cap is applied after reading, so every matching row is still fetched and
            // favorites are never capped. For example, with a search query and ten non-favorite
            // matches, only the four newest are kept, because rows arrive ordered by timestamp
            // DESC.
            Pair(favorites, searches.subList(0, min(searches.size, limit)))
        }

    suspend fun storeOne(placeDto: PlaceDto, isFavorite: Boolean): Boolean = withContext(Dispatchers.IO) {
        // The current wall-clock time puts a newly stored entry first in the ordering used by
        // queryAll.
        val placeEntity = SearchedPlaceEntity.fromPlaceDto(placeDto, System.currentTimeMillis(), isFavorite)
        // Returns true whenever insertOrReplace yields a non-null value.
        insertOrReplace(placeEntity.toContentValues()) != null
    }

    suspend fun deleteAllStationsWithoutId(): Int = withContext(Dispatchers.IO) {
        // The station type is written directly into the SQL text, so no selection arguments are
        // passed.
        val selection = "type = '${PlaceDto.PlaceType.STATION.type}' AND external_id IS NULL"
        delete(selection, null)
    }

    suspend fun deleteOne(placeDto: PlaceDto): Int = withContext(Dispatchers.IO) {
        val selection = "normalized_title = ?"
        // Matches on the slug of the display name, so every row sharing that slug is removed, and
        // the count of removed rows is returned.
        delete(selection, arrayOf(placeDto.displayName.toSlug()))
    }
}
