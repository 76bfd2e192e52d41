/*
 * Builds the overview list shown after a page of connections loads. merge first joins the page to
 * the old rows by load position, dropping a leading or trailing loading or error row and any
 * connection already present. It then walks only the part of the list that changed and inserts a
 * header wherever the departure day moves forward. On a first load it also puts a hint and that
 * day's header on top when the first connection is not on the searched day, and a later load at
 * the start removes that hint again.
 */
package app.braredex

import ch.sbb.mobile.android.vnext.uicomponents.R
import ch.sbb.mobile.android.vnext.uicomponents.model.MessageType
import ch.sbb.mobile.android.vnext.uicomponents.model.UiError
import app.connection.section.SectionType
import app.connections.paging.LoadPosition
import app.connections.model.ConnectionItem
import app.connections.model.ErrorItem
import app.connections.model.HeaderItem
import app.connections.model.LoadingItem
import app.connections.model.OverviewItem
import java.time.LocalDate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Merges a newly loaded page of connections into the current overview list and inserts date
 * headers.
 */
class ConnectionOverviewItemMerger(
    private val oldItems: List<OverviewItem>,
    private val newConnectionItems: List<ConnectionItem>,
    private val loadPosition: LoadPosition,
    private val searchDate: LocalDate
) {

    /**
     * Runs on Dispatchers.Default so diffing-size lists do not block the main thread.
     */
    suspend fun merge(): List<OverviewItem> = withContext(Dispatchers.Default) {
        // Merging must come first, because the header pass expects the new items at the start or
        // the end of combinedItems and finds that edge with uniqueNewItemCount.
        val combinedItems = mergeItems(oldItems, newConnectionItems, loadPosition)
        buildFinalItems(combinedItems)
    }

    private fun mergeItems(
        oldItems: List<OverviewItem>,
        newConnectionItems: List<ConnectionItem>,
        loadPosition: LoadPosition
    ): List<OverviewItem> {
        // These are the ids of connections already shown, so a page that repeats them adds no
        // second row.
        val currentConnectionItems = oldItems.filterIsInstance<ConnectionItem>()
        val currentConnectionIds = currentConnectionItems.map { it.connectionInfo.connectionId }

        // Remove unnecessary OverviewItems like LoadingItem or ErrorItem for the positionToLoad
        val updatedOldItems = oldItems.filterIndexed { index, overviewItem ->
            when (loadPosition) {
                LoadPosition.INITIAL -> false
                // For START only the first old item is dropped, and only if it is a loading or
                // error row; for END the same applies to the last item. INITIAL discards all old
                // items.
                LoadPosition.START -> index > 0 || (overviewItem !is LoadingItem && overviewItem !is ErrorItem)
                LoadPosition.END -> index < oldItems.lastIndex || (overviewItem !is LoadingItem && overviewItem !is ErrorItem)
            }
        }

        // Duplicates inside the page and connections already shown are removed, e.g. ids [A,B,B]
        // against existing [B] leave [A].
        val uniqueNewConnectionItems = newConnectionItems
            .distinctBy { it.connectionInfo.connectionId }
            .filterNot { currentConnectionIds.contains(it.connectionInfo.connectionId) }

        // INITIAL returns only the new page, so no old header, hint or loading row survives a
        // first load.
        return when (loadPosition) {
            LoadPosition.INITIAL -> uniqueNewConnectionItems
            LoadPosition.START -> uniqueNewConnectionItems + updatedOldItems
            LoadPosition.END -> updatedOldItems + uniqueNewConnectionItems
        }
    }

    /**
     * Returns the date to carry forward and, when a connection starts on a later day than the
     * previous one, a new header for that day. The first connection only sets the date.
     */
    private fun resolveDateHeader(item: OverviewItem, previousHeader: LocalDate?): Pair<LocalDate?, HeaderItem?> {
        val startDate = when (item) {
            is ConnectionItem -> {
                // A connection with no sections gives a null first section, which counts as not
                // walking, so the plain departure time is used.
                val firstSection = item.connectionInfo.sections.takeIf { it.isNotEmpty() }?.first()
                // A leading walk section makes the adjusted departure the one that decides the
                // day.
                val departureTimeMinusFootpath = when (firstSection?.type == SectionType.WALK) {
                    true -> item.connectionInfo.adjustedDepartureDateTime.toLocalDate()
                    false -> item.connectionInfo.departureDateTime.toLocalDate()
                }
                when {
                    previousHeader == null -> {
                        return departureTimeMinusFootpath to null
                    }

                    // Example: the carried date is Monday and the connection leaves Tuesday, so
                    // Tuesday is returned with a Tuesday header. A connection on the same or an
                    // earlier day keeps Monday and adds nothing.
                    previousHeader.isBefore(departureTimeMinusFootpath) -> {
                        return departureTimeMinusFootpath to HeaderItem(departureTimeMinusFootpath)
                    }

                    else -> {
                        previousHeader
                    }
                }
            }

            is HeaderItem -> previousHeader?.plusDays(1)
            else -> previousHeader
        }
        return startDate to null
    }

    private fun buildFinalItems(combinedItems: List<OverviewItem>): List<OverviewItem> {
        val items = when (loadPosition) {
            LoadPosition.INITIAL -> {
                // The whole list is walked here. Its first connection never gets a header from
                // this pass, because no earlier day is known.
                val finalItems = insertDateHeaders(combinedItems, 0, combinedItems.size).toMutableList()

                // An empty combined list yields no first connection, so no hint is added.
                val firstConnection = combinedItems.firstOrNull() as? ConnectionItem
                if (firstConnection != null) {
                    // This check uses the plain departure time even when the first section is a
                    // walk.
                    val departureDay = firstConnection.connectionInfo.departureDateTime.toLocalDate()
                    // When the first connection leaves on another day than searched, a hint error
                    // and that day's header are put at the top.
                    if (!searchDate.isEqual(departureDay)) {
                        val uiError = UiError(
                            titleRes = R.string.error_no_connections_same_day_as_request_title,
                            messageRes = R.string.error_no_connections_same_day_as_request_message,
                            code = null,
                            showRetry = false,
                            errorType = MessageType.HINT
                        )
                        val errorItem = ErrorItem(NO_CONNECTIONS_ERROR_ID, uiError, false, searchDate)
                        // Both inserts go to index 0, so the error added second ends up above the
                        // header, giving hint, header, then the connections.
                        finalItems.add(0, HeaderItem(departureDay))
                        finalItems.add(0, errorItem)
                    }
                }

                finalItems
            }

            LoadPosition.START -> {
                // Headers are evaluated over the new items plus one old item, so a day change at
                // the join also gets a header.
                val finalItems = insertDateHeaders(combinedItems, 0, uniqueNewItemCount() + 1).toMutableList()

                if (combinedItems.first() is ConnectionItem) {
                    // Once connections exist at the top, the earlier "no connection on that day"
                    // hint is removed.
                    finalItems.removeIf { it.isNoConnectionError() }
                }
                finalItems
            }

            LoadPosition.END -> {
                // Starts one item before the appended page so the date of the last old row is
                // known; a negative index throws if the list holds only new items.
                insertDateHeaders(combinedItems, combinedItems.size - uniqueNewItemCount() - 1, combinedItems.size)
            }
        }
        return items
    }

    private fun insertDateHeaders(items: List<OverviewItem>, startPosition: Int, endPosition: Int): List<OverviewItem> {
        var start: LocalDate? = null
        val finalItems = items.toMutableList()
        var addedItemCount = 0
        // start begins as null on every call, so the first item in the range only sets the day.
        // Example: days D, D, D+1 from position 0 insert one header at index 2, giving c1, c2,
        // header, c3.
        items.subList(startPosition, endPosition).forEachIndexed { index, item ->
            val (startDate, headerItem) = resolveDateHeader(item, start)
            start = startDate
            headerItem?.let {
                // The insert index is shifted by headers already added, so later rows keep their
                // relative order.
                finalItems.add(startPosition + index + addedItemCount, it)
                addedItemCount++
            }
        }
        return finalItems
    }

    /**
     * The hint row is matched by its id, not by its position, because headers can sit around it.
     */
    private fun OverviewItem.isNoConnectionError() = this is ErrorItem && this.errorId == NO_CONNECTIONS_ERROR_ID

    /**
     * Recomputes, from the constructor's lists, the same count of new connections that mergeItems
     * keeps. It is used to find where the new page begins or ends in the merged list.
     */
    private fun uniqueNewItemCount(): Int {
        val currentConnectionIds = oldItems.filterIsInstance<ConnectionItem>().map { it.connectionInfo.connectionId }
        return newConnectionItems
            .distinctBy { it.connectionInfo.connectionId }
            .count { !currentConnectionIds.contains(it.connectionInfo.connectionId) }
    }

    companion object {
        /**
         * This is the error id that marks the hint row, so a later START load can find and remove
         * it.
         */
        private const val NO_CONNECTIONS_ERROR_ID = 1008L
    }
}
