/*
 * Converts one connection between three forms: a ConnectionDto, a flat ContentValues row for
 * inserting, and a Cursor row read back. On write, each nested DTO or list goes through a Moshi
 * adapter into a JSON text column. Strings, the transfer count and the boolean go into their own
 * columns. On read, the JSON columns are parsed back. The usual path is fromDto, then
 * toContentValues, and later fromCursor or fromNullableCursor followed by toConnectionDto. The
 * column keys in toContentValues and fromCursor must stay identical, and several differ from the
 * property names, such as destination being stored as arrival and departureTrack as
 * departure_platform.
 */
@file:OptIn(ExperimentalStdlibApi::class)

package app.connection

import android.content.ContentValues
import android.database.Cursor
import androidx.core.database.getStringOrNull
import ch.sbb.mobile.android.vnext.common.dto.AccessibilityLegendItemDto
import ch.sbb.mobile.android.vnext.common.dto.ConnectionDto
import ch.sbb.mobile.android.vnext.common.dto.ConnectionPriceInfoDto
import ch.sbb.mobile.android.vnext.common.dto.ConnectionSectionDto
import ch.sbb.mobile.android.vnext.common.dto.DaysOfOperationDto
import ch.sbb.mobile.android.vnext.common.dto.LegendItemDto
import ch.sbb.mobile.android.vnext.common.dto.RealtimeInfoConnectionDto
import ch.sbb.mobile.android.vnext.common.dto.TicketingInfoDto
import ch.sbb.mobile.android.vnext.common.dto.TransportDescriptionDto
import app.network.MoshiProvider
import com.squareup.moshi.adapter

/**
 * Entity class that holds the data of a connection as stored in the database.
 */
data class ConnectionEntity(
    val appId: String,
    var legendOccupancyItems: List<LegendItemDto>?,
    var legendItems: List<LegendItemDto>?,
    var daysOfOperation: List<DaysOfOperationDto>?,
    var priceInfo: ConnectionPriceInfoDto?,
    var connectionSections: List<ConnectionSectionDto>?,
    var departure: String,
    var destination: String,
    var transfers: Int,
    var vias: List<String>?,
    var duration: String?,
    var durationAccessibility: String?,
    var departureTime: String,
    var departureDate: String,
    var destinationTime: String,
    var destinationDate: String,
    var departureTrack: String?,
    var departureTrackLabelAccessibility: String?,
    var departureTrackLabel: String?,
    var realtimeInfo: RealtimeInfoConnectionDto?,
    var occupancyFirst: String?,
    var occupancySecond: String?,
    var transportDescription: TransportDescriptionDto?,
    var serviceAttributes: List<String>?,
    var connectionId: String?,
    var surchargeObligation: Boolean,
    var offersUrl: String?,
    var dayDifference: String?,
    var dayDifferenceAccessibility: String?,
    var reconstructionContext: String?,
    var ticketingInfo: TicketingInfoDto?,
    val legendBfrItems: List<AccessibilityLegendItemDto>?,
) {

    /**
     * Builds one row keyed by column name. Every nested value uses an adapter for its nullable
     * type, so a null field is written as the JSON text null rather than a missing column. For
     * example, vias = null stores the string "null", and vias = ["Olten"] stores ["Olten"].
     */
    fun toContentValues(): ContentValues {
        val moshi = MoshiProvider.instance.createMoshi()
        return ContentValues().apply {
            // fromNullableCursor tests this column to decide whether a row holds a connection at
            // all.
            put("app_id", appId)
            // Both legend lists share the adapter type but go into separate columns, so swapping a
            // key here would swap them on read.
            put("legend_occupancy_items", moshi.adapter<List<LegendItemDto>?>().toJson(legendOccupancyItems))
            put("legend_items", moshi.adapter<List<LegendItemDto>?>().toJson(legendItems))
            put("days_of_operation", moshi.adapter<List<DaysOfOperationDto>?>().toJson(daysOfOperation))
            put("price_info", moshi.adapter<ConnectionPriceInfoDto?>().toJson(priceInfo))
            put("connection_section", moshi.adapter<List<ConnectionSectionDto>?>().toJson(connectionSections))
            put("departure", departure)
            // The destination is stored under arrival, and fromCursor reads the same key back into
            // destination.
            put("arrival", destination)
            // Stored as an integer column and read back with getInt.
            put("transfers", transfers)
            put("vias", moshi.adapter<List<String>?>().toJson(vias))
            put("duration", duration)
            put("duration_accessibility", durationAccessibility)
            put("departure_time", departureTime)
            put("departure_date", departureDate)
            put("arrival_time", destinationTime)
            put("arrival_date", destinationDate)
            // The key departure_platform must match the one fromCursor reads into departureTrack.
            put("departure_platform", departureTrack)
            put("departure_track_label_accessibility", departureTrackLabelAccessibility)
            put("departure_track_label", departureTrackLabel)
            put("realtime_info", moshi.adapter<RealtimeInfoConnectionDto?>().toJson(realtimeInfo))
            put("occupancy_first", occupancyFirst)
            put("occupancy_second", occupancySecond)
            // The transport description is kept under transport_identification, and fromCursor
            // uses that same key.
            put(
                "transport_identification",
                moshi.adapter<TransportDescriptionDto?>().toJson(transportDescription)
            )
            put("service_attributes", moshi.adapter<List<String>?>().toJson(serviceAttributes))
            put("connection_id", connectionId)
            // The Boolean is stored by SQLite as 1 or 0, which matches the == 1 test in
            // fromCursor.
            put("surcharge_obligation", surchargeObligation)
            put("offer_url", offersUrl)
            put("day_difference", dayDifference)
            put("day_difference_accessibility", dayDifferenceAccessibility)
            put("reconstruction_context", reconstructionContext)
            put("ticketing_info", moshi.adapter<TicketingInfoDto?>().toJson(ticketingInfo))
            // legendBfrItems is kept under legend_accessibility_items, which fromCursor parses
            // back into legendBfrItems.
            put(
                "legend_accessibility_items",
                moshi.adapter<List<AccessibilityLegendItemDto>?>().toJson(legendBfrItems)
            )
        }
    }

    /**
     * Rebuilds the DTO by position, so the argument order must follow ConnectionDto's constructor
     * exactly. Every nullable list (legends, days of operation, sections, vias, service attributes
     * and accessibility legends) becomes an empty list. Nullable objects such as priceInfo,
     * realtimeInfo and ticketingInfo are passed on unchanged, so they may still be null.
     */
    fun toConnectionDto(): ConnectionDto {
        return ConnectionDto(
            legendOccupancyItems ?: emptyList(), legendItems ?: emptyList(), daysOfOperation
                ?: emptyList(),
            priceInfo, connectionSections ?: emptyList(),
            departure, destination, transfers, vias
                ?: emptyList(),
            duration, durationAccessibility, departureTime,
            departureDate, destinationTime, destinationDate,
            departureTrack, departureTrackLabelAccessibility, departureTrackLabel, realtimeInfo,
            occupancyFirst, occupancySecond, transportDescription, serviceAttributes
                ?: emptyList(), connectionId, surchargeObligation,
            offersUrl, dayDifference, dayDifferenceAccessibility, reconstructionContext, ticketingInfo,
            legendBfrItems
                ?: emptyList()
        )
    }

    /**
     * Factories that build an entity either from a DTO or from the current row of a database
     * cursor.
     */
    companion object {
        /**
         * Only appId is named here. The remaining arguments are positional and bind in constructor
         * order, so moving or adding a constructor parameter shifts every later value. The two
         * occupancy levels are turned into strings with toString(), and the entity keeps that text
         * form.
         */
        fun fromDto(dto: ConnectionDto, appId: String): ConnectionEntity {
            return ConnectionEntity(
                appId = appId,
                dto.legendOccupancyItems,
                dto.legendItems,
                dto.daysOfOperation,
                dto.priceInfo,
                dto.connectionSections,
                dto.departure,
                dto.destination,
                dto.transfers,
                dto.vias,
                dto.duration,
                dto.durationAccessibility,
                dto.departureTime,
                dto.departureDate,
                dto.destinationTime,
                dto.destinationDate,
                dto.departureTrack,
                dto.departureTrackLabelAccessibility,
                dto.departureTrackLabel,
                dto.realtimeInfo,
                dto.occupancyLevelFirst.toString(),
                dto.occupancyLevelSecond.toString(),
                dto.transportDescription,
                dto.serviceAttributes,
                dto.connectionId,
                dto.surchargeObligation,
                dto.offersUrl,
                dto.dayDifference,
                dto.dayDifferenceAccessibility,
                dto.reconstructionContext,
                dto.ticketingInfo,
                dto.legendBfrItems
            )
        }

        /**
         * Reads the row the cursor is currently positioned on, so the caller must move the cursor
         * before calling. getColumnIndexOrThrow raises an IllegalArgumentException for any missing
         * column. JSON columns are read with getStringOrNull, so a SQL NULL skips parsing and
         * gives a null field. The text null written by toContentValues also parses to null.
         * Columns that fill non-null properties, such as departure, arrival and the time and date
         * columns, must not hold SQL NULL.
         */
        fun fromCursor(cursor: Cursor): ConnectionEntity {
            val moshi = MoshiProvider.instance.createMoshi()
            // The arguments are named, so unlike fromDto their order here does not depend on the
            // constructor.
            return ConnectionEntity(
                appId = cursor.getString(cursor.getColumnIndexOrThrow("app_id")),
                legendOccupancyItems = cursor.getStringOrNull(cursor.getColumnIndexOrThrow("legend_occupancy_items"))
                    ?.let { moshi.adapter<List<LegendItemDto>?>().fromJson(it) },
                legendItems = cursor.getStringOrNull(cursor.getColumnIndexOrThrow("legend_items"))
                    ?.let { moshi.adapter<List<LegendItemDto>?>().fromJson(it) },
                daysOfOperation = cursor.getStringOrNull(cursor.getColumnIndexOrThrow("days_of_operation"))
                    ?.let { moshi.adapter<List<DaysOfOperationDto>?>().fromJson(it) },
                priceInfo = cursor.getStringOrNull(cursor.getColumnIndexOrThrow("price_info"))
                    ?.let { moshi.adapter<ConnectionPriceInfoDto?>().fromJson(it) },
                connectionSections = cursor.getStringOrNull(cursor.getColumnIndexOrThrow("connection_section"))
                    ?.let { moshi.adapter<List<ConnectionSectionDto>?>().fromJson(it) },
                departure = cursor.getString(cursor.getColumnIndexOrThrow("departure")),
                destination = cursor.getString(cursor.getColumnIndexOrThrow("arrival")),
                transfers = cursor.getInt(cursor.getColumnIndexOrThrow("transfers")),
                vias = cursor.getStringOrNull(cursor.getColumnIndexOrThrow("vias"))
                    ?.let { moshi.adapter<List<String>?>().fromJson(it) },
                duration = cursor.getString(cursor.getColumnIndexOrThrow("duration")),
                durationAccessibility = cursor.getString(cursor.getColumnIndexOrThrow("duration_accessibility")),
                departureTime = cursor.getString(cursor.getColumnIndexOrThrow("departure_time")),
                departureDate = cursor.getString(cursor.getColumnIndexOrThrow("departure_date")),
                destinationTime = cursor.getString(cursor.getColumnIndexOrThrow("arrival_time")),
                destinationDate = cursor.getString(cursor.getColumnIndexOrThrow("arrival_date")),
                departureTrack = cursor.getString(cursor.getColumnIndexOrThrow("departure_platform")),
                departureTrackLabelAccessibility = cursor
                    .getString(cursor.getColumnIndexOrThrow("departure_track_label_accessibility")),
                departureTrackLabel = cursor
                    .getString(cursor.getColumnIndexOrThrow("departure_track_label")),
                realtimeInfo = cursor.getStringOrNull(cursor.getColumnIndexOrThrow("realtime_info"))
                    ?.let { moshi.adapter<RealtimeInfoConnectionDto?>().fromJson(it) },
                occupancyFirst = cursor.getString(cursor.getColumnIndexOrThrow("occupancy_first")),
                occupancySecond = cursor.getString(cursor.getColumnIndexOrThrow("occupancy_second")),
                transportDescription = cursor.getStringOrNull(cursor.getColumnIndexOrThrow("transport_identification"))
                    ?.let { moshi.adapter<TransportDescriptionDto?>().fromJson(it) },
                serviceAttributes = cursor.getStringOrNull(cursor.getColumnIndexOrThrow("service_attributes"))
                    ?.let { moshi.adapter<List<String>?>().fromJson(it) },
                connectionId = cursor.getString(cursor.getColumnIndexOrThrow("connection_id")),
                surchargeObligation = cursor.getInt(cursor.getColumnIndexOrThrow("surcharge_obligation")) == 1,
                offersUrl = cursor.getString(cursor.getColumnIndexOrThrow("offer_url")),
                dayDifference = cursor.getString(cursor.getColumnIndexOrThrow("day_difference")),
                dayDifferenceAccessibility = cursor
                    .getString(cursor.getColumnIndexOrThrow("day_difference_accessibility")),
                reconstructionContext = cursor.getString(cursor.getColumnIndexOrThrow("reconstruction_context")),
                ticketingInfo = cursor.getStringOrNull(cursor.getColumnIndexOrThrow("ticketing_info"))
                    ?.let { moshi.adapter<TicketingInfoDto?>().fromJson(it) },
                legendBfrItems = cursor.getStringOrNull(cursor.getColumnIndexOrThrow("legend_accessibility_items"))
                    ?.let {
                        // The accessibility legend column is parsed with the same nullable list
                        // adapter that toContentValues used to write it.
                        moshi.adapter<List<AccessibilityLegendItemDto>?>().fromJson(
                            it
                        )
                    }
            )
        }

        /**
         * Returns null for a row whose app_id is SQL NULL, and builds the full entity otherwise.
         */
        fun fromNullableCursor(cursor: Cursor): ConnectionEntity? {
            // Only app_id is checked first, because fromCursor needs it as a non-null string.
            // Reading a row without it through fromCursor would fail instead of giving null.
            return if (cursor.getStringOrNull(cursor.getColumnIndexOrThrow("app_id")) == null) {
                // No other column is read in this case, so the rest of the row may be entirely
                // NULL.
                null
            } else {
                // When app_id is present, the remaining columns must meet all of fromCursor's
                // rules, including the non-null text columns.
                fromCursor(cursor)
            }
        }
    }
}
