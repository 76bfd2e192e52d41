/*
 * Stores purchased tickets in a local table through the query, insertOrReplace, update, delete and
 * transaction helpers of DbQueryHelper, and maps rows back to TicketDto values through
 * TicketEntity. Before it saves, it merges the refund state so that a stored PENDING value is kept
 * when the incoming value is NORMAL. deleteOldTicketsAndSaveNew first removes rows whose validity
 * ended more than the grace period ago, together with the obsolete ids the server reports, and
 * then saves the new tickets. After the write methods change data, they ask the application's
 * commuting widgets host, if there is one, to hide its widgets.
 */
package app.db.tables

import android.content.ContentValues
import android.content.Context
import app.connection.TicketEntity
import app.dates.DateFormats
import app.common.types.DatePattern
import app.db.DbQueryHelper
import app.common.types.RefundState
import ch.sbb.mobile.android.vnext.common.dto.AccountTicketsDto
import ch.sbb.mobile.android.vnext.common.dto.TicketConfirmationDto
import ch.sbb.mobile.android.vnext.common.dto.TicketDto
import ch.sbb.mobile.android.vnext.common.features.FeatureAwareApplication
import db.schema.PurchasedTicketsTable
import java.time.LocalDateTime
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Suppress("SqlResolve")
class TicketsDbTable(context: Context) : DbQueryHelper(context, PurchasedTicketsTable.instance.tableName) {

    /**
     * The application context is kept so that it can be cast to FeatureAwareApplication when
     * widgets are hidden. That cast throws if the application is not of that type.
     */
    private val appContext = context.applicationContext

    /**
     * Matches on both ticket id and dossier id. It returns null when no row matches and also when
     * the column holds SQL NULL, so callers cannot tell these two cases apart.
     */
    private suspend fun queryRefundState(dossierId: String, ticketId: String): String? {
        return query(
            columns = arrayOf(PurchasedTicketsTable.instance.refundState),
            selection = "${PurchasedTicketsTable.instance.ticketId} = ? AND ${PurchasedTicketsTable.instance.dossierId} = ?",
            selectionArgs = arrayOf(ticketId, dossierId),
            limit = 1,
        ) { cursor ->
            val columnIndex = cursor.getColumnIndexOrThrow(PurchasedTicketsTable.instance.refundState)
            if (cursor.isNull(columnIndex)) null else cursor.getString(columnIndex)
        }.firstOrNull()
    }

    /**
     * Keeps the stored value only when it is PENDING and the incoming value is NORMAL; otherwise
     * the incoming value wins, even when it is null. Example: stored PENDING with new NORMAL gives
     * PENDING, and stored NORMAL with new PENDING gives PENDING.
     */
    private suspend fun refundStateStringFor(dossierId: String, ticketId: String, newRefundState: String?): String? {
        val refundState = queryRefundState(dossierId, ticketId)
        return if (refundState != null && RefundState.PENDING.name == refundState && RefundState.NORMAL.name == newRefundState) refundState else newRefundState
    }

    /**
     * Each entity costs one read and one insertOrReplace, and there is no transaction here. If a
     * call fails midway, the tickets saved before it stay written.
     */
    private suspend fun saveTicketsInternal(ticketEntities: List<TicketEntity>) {
        ticketEntities.forEach {
            val refundStateStringForEntity = refundStateStringFor(
                it.dossierId,
                it.ticketId,
                it.refundState,
            )
            val contentValues: ContentValues = it.toContentValues()
            // Overwrite refund state. A stored PENDING refund state is not replaced by NORMAL
            contentValues.put(PurchasedTicketsTable.instance.refundState, refundStateStringForEntity)

            insertOrReplace(contentValues)
        }
    }

    /**
     * An empty validity string counts as not expired. Otherwise a ticket expires once now is past
     * its validity plus the grace period: a ticket valid until the 1st at 10:00 is kept until the
     * 8th at 10:00.
     */
    private fun isValidityExpired(validityDate: String): Boolean {
        return if (validityDate.isNotEmpty()) {
            val dateTime = DateFormats.instance.parseDateTimeWithFormat(validityDate, DatePattern.PATTERN_REST)
            LocalDateTime.now().isAfter(dateTime.plus(EXPIRED_TICKET_HIDING_GRACE_PERIOD_DAYS, ChronoUnit.DAYS))
        } else {
            false
        }
    }

    /**
     * Throws NoSuchElementException for an unknown id. When a PENDING ticket would be set to
     * NORMAL, nothing is written and the widgets are left alone. A null newRefundState clears the
     * column. The update matches on ticket id only, so check throws IllegalStateException if that
     * id matches anything other than exactly one row.
     */
    suspend fun updateRefundStateFor(ticketId: String, newRefundState: RefundState?) {
        val ticket = queryOneTicket(ticketId) ?: throw NoSuchElementException("Ticket with ticket ID: $ticketId does not exist.")
        if (ticket.parsedRefundState == RefundState.PENDING && newRefundState == RefundState.NORMAL) {
            return
        }
        val updatedRows = update(
            contentValues = ContentValues().apply { put(PurchasedTicketsTable.instance.refundState, newRefundState?.toString()) },
            whereClause = "${PurchasedTicketsTable.instance.ticketId} = ?",
            whereArgs = arrayOf(ticketId),
        )
        check(updatedRows == 1) { "Updated $updatedRows rows but expected 1" }

        (appContext as FeatureAwareApplication).commutingWidgetsHost?.hideCommutingWidgets(appContext)
    }

    suspend fun deleteOldTicketsAndSaveNew(accountTicketsDto: AccountTicketsDto, localUserId: String) {
        val ticketsToBeDeletedList = query(
            columns = arrayOf(
                PurchasedTicketsTable.instance.ticketId,
                PurchasedTicketsTable.instance.validUntil,
            ),
        ) {
            // An expired row maps to its ticket id and any other row maps to null; the nulls are
            // filtered out below.
            val validUntilColumnIndex = it.getColumnIndexOrThrow(PurchasedTicketsTable.instance.validUntil)
            if (isValidityExpired(it.getString(validUntilColumnIndex))) {
                it.getString(it.getColumnIndexOrThrow(PurchasedTicketsTable.instance.ticketId))
            } else {
                null
            }
        }

        // A set merges expired ids and obsolete ids without duplicates, so each id gets exactly
        // one placeholder.
        val ticketIdsToBeDeleted = mutableSetOf<String>().apply {
            addAll(ticketsToBeDeletedList.filterNotNull())
            addAll(accountTicketsDto.obsoleteTicketIds)
        }
        val ticketIdsSize = ticketIdsToBeDeleted.size
        val hasNewTicketsToSave = accountTicketsDto.newTickets.isNotEmpty()
        // With nothing to delete and nothing to save, there is no database work and no widget
        // call.
        if (hasNewTicketsToSave || ticketIdsSize != 0) {
            // Builds one placeholder per id, so three ids give "?, ?, ?" inside IN (...).
            val questions = List(ticketIdsSize) { "?" }.joinToString()

            // Delete obsolete ticket ids first to avoid deleting newly inserted tickets
            if (ticketIdsSize > 0) {
                delete("${PurchasedTicketsTable.instance.ticketId} IN ($questions)", ticketIdsToBeDeleted.toTypedArray())
            }
            // New tickets are saved with isLocalNetwork set to false and go through the
            // refund-state merge.
            if (hasNewTicketsToSave) saveTicketsInternal(accountTicketsDto.newTickets.map { ticket -> TicketEntity.fromTicketDto(ticket, localUserId, false) })

            (appContext as FeatureAwareApplication).commutingWidgetsHost?.hideCommutingWidgets(appContext)
        }
    }

    /**
     * Runs on the IO dispatcher and hides the widgets even when no row matched.
     */
    suspend fun deleteTicketsOfUser(calsaRaOrGuestId: String) {
        withContext(Dispatchers.IO) {
            delete("${PurchasedTicketsTable.instance.calsaRaOrGuestId} = ?", arrayOf(calsaRaOrGuestId))
            (appContext as FeatureAwareApplication).commutingWidgetsHost?.hideCommutingWidgets(appContext)
        }
    }

    suspend fun queryAll(): List<TicketDto> {
        return withContext(Dispatchers.IO) {
            query { TicketDto.FACTORY.fromEntity(TicketEntity.fromCursor(it)) }
        }
    }

    suspend fun queryAllValid(): List<TicketDto> {
        return withContext(Dispatchers.IO) {
            val now = LocalDateTime.now()
            // The single now taken above checks every ticket against the same instant, with all
            // rows loaded and filtered in memory.
            queryAll().filter { it.isValidAt(now) }
        }
    }

    suspend fun queryOneDossier(dossierId: String): List<TicketDto> {
        return withContext(Dispatchers.IO) {
            query(
                selection = "${PurchasedTicketsTable.instance.dossierId} = ?",
                selectionArgs = arrayOf(dossierId),
            ) { TicketDto.FACTORY.fromEntity(TicketEntity.fromCursor(it)) }
        }
    }

    /**
     * Returns the first matching row or null; updateRefundStateFor reads the stored refund state
     * from it.
     */
    private suspend fun queryOneTicket(ticketId: String): TicketDto? {
        return withContext(Dispatchers.IO) {
            query(
                selection = "${PurchasedTicketsTable.instance.ticketId} = ?",
                selectionArgs = arrayOf(ticketId),
            ) { TicketDto.FACTORY.fromEntity(TicketEntity.fromCursor(it)) }.firstOrNull()
        }
    }

    /**
     * Writes every ticket in one transaction with insertOrReplace directly, without the
     * refund-state merge, so a stored PENDING value is replaced by whatever the incoming ticket
     * carries. Returns true on success and false from onError.
     */
    suspend fun storeAllTickets(dto: TicketConfirmationDto, localUserId: String, isLocalNetwork: Boolean): Boolean {
        return withContext(Dispatchers.IO) {
            transaction(
                blocking = {
                    dto.tickets.forEach {
                        insertOrReplace(TicketEntity.fromTicketDto(it, localUserId, isLocalNetwork).toContentValues())
                    }
                    (appContext as FeatureAwareApplication).commutingWidgetsHost?.hideCommutingWidgets(appContext)
                    true
                },
                onError = { false },
            )
        }
    }

    companion object {
        // number of days after expiry before a ticket is deleted from the db
        private const val EXPIRED_TICKET_HIDING_GRACE_PERIOD_DAYS = 7L
    }
}
