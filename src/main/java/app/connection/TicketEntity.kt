/*
 * Converts one ticket between three forms: a TicketDto from the network layer, a flat row of
 * Android ContentValues for writing to a database, and the current row of a Cursor when reading
 * back. fromTicketDto and fromCursor build instances, and toContentValues produces the row to
 * store. The column names written by toContentValues must match the ones fromCursor looks up,
 * because several columns are named differently from their properties. sortIndex is never written
 * and never read, so an instance built by fromCursor always has sortIndex null. equals, hashCode
 * and toString all cover every constructor property.
 */
package app.connection

import android.content.ContentValues
import android.database.Cursor
import ch.sbb.mobile.android.vnext.common.dto.TicketDto

/**
 * A flat, immutable record of one ticket: the DTO's nested displayInfo and titleLine values are
 * stored here as displayInfo_-prefixed properties. ticketId, dossierId and the three flags
 * isScreenticket, b2b and isLocalNetwork are required; the other text fields default to null and
 * displayInfo_connectionBound defaults to false. calsaRaOrGuestId and isLocalNetwork are private,
 * so outside code sees them only through toContentValues, equals, hashCode and toString.
 */
class TicketEntity(
    val ticketId: String,
    val dossierId: String,
    val validFrom: String? = null,
    val validUntil: String? = null,
    val title: String? = null,
    val subLine: String? = null,
    val infoLine: String? = null,
    val content: String? = null,
    val sortIndex: String? = null,
    val refundState: String? = null,
    val isScreenticket: Boolean,
    val b2b: Boolean,
    val ticketType: String? = null,
    val mcsRefundFormularLink: String? = null,
    val traveler: String? = null,
    val travelClass: String? = null,
    val discountCard: String? = null,
    val articleTitle: String? = null,
    val price: String? = null,
    val datatransPaymentMethodType: String? = null,
    val paymentMethodMainLine: String? = null,
    val mcsQrCodeContent: String? = null,
    val qrCodeContent: String? = null,
    private val calsaRaOrGuestId: String? = null,
    val displayInfo_ticketType: String? = null,
    val displayInfo_additionalInfo: String? = null,
    val displayInfo_connectionBound: Boolean = false,
    val displayInfo_titleLine_firstSegment: String? = null,
    val displayInfo_titleLine_lastSegment: String? = null,
    val displayInfo_titleLine_direction: String? = null,
    private var isLocalNetwork: Boolean
) {
    /**
     * Builds a new ContentValues on each call with one entry per persisted property, 30 in all,
     * because sortIndex is left out. Null text properties are put as null values, so the row holds
     * nulls rather than missing keys.
     */
    fun toContentValues(): ContentValues {
        val values = ContentValues()
        // ticketId and dossierId are non-null properties, so these two entries always carry a
        // value.
        values.put("ticketId", ticketId)
        values.put("dossierId", dossierId)
        // Several keys differ from their property names: title is stored as mainLine, content as
        // description, the two QR contents as barCode_payload and barCode_rawData, b2b as isB2B,
        // mcsRefundFormularLink as refundFormularLink, and datatransPaymentMethodType as
        // paymentMethodType.
        values.put("mainLine", title)
        values.put("subLine", subLine)
        values.put("infoLine", infoLine)
        values.put("description", content)
        values.put("validFrom", validFrom)
        values.put("validUntil", validUntil)
        values.put("barCode_payload", mcsQrCodeContent)
        values.put("barCode_rawData", qrCodeContent)
        // Boolean flags are put as Boolean values. fromCursor reads them back with getInt(...) ==
        // 1, so a stored true must come back as the integer 1 to round-trip.
        values.put("isScreenticket", isScreenticket)
        values.put("refundState", refundState)
        values.put("isB2B", b2b)
        values.put("ticketType", ticketType)
        values.put("refundFormularLink", mcsRefundFormularLink)
        values.put("traveler", traveler)
        values.put("travelClass", travelClass)
        values.put("discountCard", discountCard)
        values.put("articleTitle", articleTitle)
        values.put("price", price)
        values.put("paymentMethodType", datatransPaymentMethodType)
        values.put("paymentMethodMainLine", paymentMethodMainLine)
        // This is the only output path for the private calsaRaOrGuestId, which fromTicketDto fills
        // from its localUserId argument.
        values.put("calsaRaOrGuestId", calsaRaOrGuestId)
        values.put("displayInfo_ticketType", displayInfo_ticketType)
        values.put("displayInfo_additionalInfo", displayInfo_additionalInfo)
        values.put("displayInfo_connectionBound", displayInfo_connectionBound)
        values.put("displayInfo_titleLine_firstSegment", displayInfo_titleLine_firstSegment)
        values.put("displayInfo_titleLine_lastSegment", displayInfo_titleLine_lastSegment)
        values.put("displayInfo_titleLine_direction", displayInfo_titleLine_direction)
        values.put("isLocalNetwork", isLocalNetwork)
        return values
    }

    /**
     * Two entities are equal only when all 31 constructor properties match. The comparisons use
     * Kotlin's null-safe !=, so two null values count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TicketEntity) return false

        // The checks stop at the first differing property, so the order affects only speed, not
        // the result.
        if (ticketId != other.ticketId) return false
        if (dossierId != other.dossierId) return false
        if (validFrom != other.validFrom) return false
        if (validUntil != other.validUntil) return false
        if (title != other.title) return false
        if (subLine != other.subLine) return false
        if (infoLine != other.infoLine) return false
        if (content != other.content) return false
        if (sortIndex != other.sortIndex) return false
        if (refundState != other.refundState) return false
        if (isScreenticket != other.isScreenticket) return false
        if (b2b != other.b2b) return false
        if (ticketType != other.ticketType) return false
        if (mcsRefundFormularLink != other.mcsRefundFormularLink) return false
        if (traveler != other.traveler) return false
        if (travelClass != other.travelClass) return false
        if (discountCard != other.discountCard) return false
        if (articleTitle != other.articleTitle) return false
        if (price != other.price) return false
        if (datatransPaymentMethodType != other.datatransPaymentMethodType) return false
        if (paymentMethodMainLine != other.paymentMethodMainLine) return false
        if (mcsQrCodeContent != other.mcsQrCodeContent) return false
        if (qrCodeContent != other.qrCodeContent) return false
        if (calsaRaOrGuestId != other.calsaRaOrGuestId) return false
        if (displayInfo_ticketType != other.displayInfo_ticketType) return false
        if (displayInfo_additionalInfo != other.displayInfo_additionalInfo) return false
        if (displayInfo_connectionBound != other.displayInfo_connectionBound) return false
        if (displayInfo_titleLine_firstSegment != other.displayInfo_titleLine_firstSegment) return false
        if (displayInfo_titleLine_lastSegment != other.displayInfo_titleLine_lastSegment) return false
        if (displayInfo_titleLine_direction != other.displayInfo_titleLine_direction) return false
        if (isLocalNetwork != other.isLocalNetwork) return false

        return true
    }

    /**
     * Mixes the same properties, in the same order, that equals compares, which keeps equal
     * objects with equal hashes. Each step multiplies by 31 and adds the next hash; a null
     * contributes 0 and a boolean contributes 1 or 0. For example, ticketId "a" (hash 97) and
     * dossierId "b" (hash 98) give 31 * 97 + 98 = 3105 before validFrom is mixed in. Int overflow
     * wraps silently.
     */
    override fun hashCode(): Int {
        var result = ticketId.hashCode()
        result = 31 * result + dossierId.hashCode()
        result = 31 * result + (validFrom?.hashCode() ?: 0)
        result = 31 * result + (validUntil?.hashCode() ?: 0)
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (subLine?.hashCode() ?: 0)
        result = 31 * result + (infoLine?.hashCode() ?: 0)
        result = 31 * result + (content?.hashCode() ?: 0)
        result = 31 * result + (sortIndex?.hashCode() ?: 0)
        result = 31 * result + (refundState?.hashCode() ?: 0)
        result = 31 * result + (if (isScreenticket) 1 else 0)
        result = 31 * result + (if (b2b) 1 else 0)
        result = 31 * result + (ticketType?.hashCode() ?: 0)
        result = 31 * result + (mcsRefundFormularLink?.hashCode() ?: 0)
        result = 31 * result + (traveler?.hashCode() ?: 0)
        result = 31 * result + (travelClass?.hashCode() ?: 0)
        result = 31 * result + (discountCard?.hashCode() ?: 0)
        result = 31 * result + (articleTitle?.hashCode() ?: 0)
        result = 31 * result + (price?.hashCode() ?: 0)
        result = 31 * result + (datatransPaymentMethodType?.hashCode() ?: 0)
        result = 31 * result + (paymentMethodMainLine?.hashCode() ?: 0)
        result = 31 * result + (mcsQrCodeContent?.hashCode() ?: 0)
        result = 31 * result + (qrCodeContent?.hashCode() ?: 0)
        result = 31 * result + (calsaRaOrGuestId?.hashCode() ?: 0)
        result = 31 * result + (displayInfo_ticketType?.hashCode() ?: 0)
        result = 31 * result + (displayInfo_additionalInfo?.hashCode() ?: 0)
        result = 31 * result + (if (displayInfo_connectionBound) 1 else 0)
        result = 31 * result + (displayInfo_titleLine_firstSegment?.hashCode() ?: 0)
        result = 31 * result + (displayInfo_titleLine_lastSegment?.hashCode() ?: 0)
        result = 31 * result + (displayInfo_titleLine_direction?.hashCode() ?: 0)
        result = 31 * result + (if (isLocalNetwork) 1 else 0)
        return result
    }

    /**
     * Prints every property, including the private calsaRaOrGuestId and isLocalNetwork, using the
     * property names rather than the column names.
     */
    override fun toString(): String {
        return "TicketEntity(ticketId=$ticketId, dossierId=$dossierId, validFrom=$validFrom, validUntil=$validUntil, title=$title, subLine=$subLine, infoLine=$infoLine, content=$content, sortIndex=$sortIndex, refundState=$refundState, isScreenticket=$isScreenticket, b2b=$b2b, ticketType=$ticketType, mcsRefundFormularLink=$mcsRefundFormularLink, traveler=$traveler, travelClass=$travelClass, discountCard=$discountCard, articleTitle=$articleTitle, price=$price, datatransPaymentMethodType=$datatransPaymentMethodType, paymentMethodMainLine=$paymentMethodMainLine, mcsQrCodeContent=$mcsQrCodeContent, qrCodeContent=$qrCodeContent, calsaRaOrGuestId=$calsaRaOrGuestId, displayInfo_ticketType=$displayInfo_ticketType, displayInfo_additionalInfo=$displayInfo_additionalInfo, displayInfo_connectionBound=$displayInfo_connectionBound, displayInfo_titleLine_firstSegment=$displayInfo_titleLine_firstSegment, displayInfo_titleLine_lastSegment=$displayInfo_titleLine_lastSegment, displayInfo_titleLine_direction=$displayInfo_titleLine_direction, isLocalNetwork=$isLocalNetwork)"
    }

    /**
     * Both factories return new instances. Neither caches or validates the input beyond what the
     * constructor types require.
     */
    companion object {
        /**
         * Maps a DTO onto an entity. localUserId becomes calsaRaOrGuestId and may be null.
         * isLocalNetwork is supplied by the caller, not read from the DTO.
         */
        fun fromTicketDto(
            ticketDto: TicketDto,
            localUserId: String?,
            isLocalNetwork: Boolean
        ): TicketEntity {

            // refundState is turned into text with toString(), and a null stays null. When
            // displayInfo is null, every displayInfo_ property becomes null and connectionBound
            // falls back to false. titleLine's direction is stored through its name property, so
            // fromCursor later returns that name string rather than the original object.
            return TicketEntity(
                ticketId = ticketDto.ticketId,
                dossierId = ticketDto.dossierId,
                validFrom = ticketDto.validFrom,
                validUntil = ticketDto.validUntil,
                title = ticketDto.title,
                subLine = ticketDto.subLine,
                infoLine = ticketDto.infoLine,
                content = ticketDto.content,
                sortIndex = ticketDto.sortIndex,
                refundState = ticketDto.refundState?.toString(),
                isScreenticket = ticketDto.isScreenticket,
                b2b = ticketDto.b2b,
                ticketType = ticketDto.ticketType,
                mcsRefundFormularLink = ticketDto.mcsRefundFormularLink,
                traveler = ticketDto.traveler,
                travelClass = ticketDto.travelClass,
                discountCard = ticketDto.discountCard,
                articleTitle = ticketDto.articleTitle,
                price = ticketDto.price,
                datatransPaymentMethodType = ticketDto.datatransPaymentMethodType,
                paymentMethodMainLine = ticketDto.paymentMethodMainLine,
                mcsQrCodeContent = ticketDto.mcsQrCodeContent,
                qrCodeContent = ticketDto.qrCodeContent,
                calsaRaOrGuestId = localUserId,
                displayInfo_ticketType = ticketDto.displayInfo?.ticketTypeLine,
                displayInfo_additionalInfo = ticketDto.displayInfo?.additionalInfoLine,
                displayInfo_connectionBound = ticketDto.displayInfo?.connectionBound ?: false,
                displayInfo_titleLine_firstSegment = ticketDto.displayInfo?.titleLine?.firstSegment,
                displayInfo_titleLine_lastSegment = ticketDto.displayInfo?.titleLine?.lastSegment,
                displayInfo_titleLine_direction = ticketDto.displayInfo?.titleLine?.getDirectionType()?.name,
                isLocalNetwork = isLocalNetwork,
            )
        }

        /**
         * Reads the row the cursor currently points at, so the caller must move the cursor onto a
         * row first. getColumnIndexOrThrow throws IllegalArgumentException if any expected column
         * is missing from the query. Some columns are tested with isNull before getString, while
         * others call getString directly. Each flag is true only when its column holds exactly 1,
         * so 0 or any other integer reads as false. sortIndex is not read and keeps its null
         * default.
         */
        fun fromCursor(cursor: Cursor): TicketEntity {
            // Named arguments map each column to its property, so the order here need not match
            // the constructor or toContentValues.
            return TicketEntity(
                ticketId = cursor.getString(cursor.getColumnIndexOrThrow("ticketId")),
                dossierId = cursor.getString(cursor.getColumnIndexOrThrow("dossierId")),
                title = cursor.getColumnIndexOrThrow("mainLine").let { if (cursor.isNull(it)) null else cursor.getString(it) },
                subLine = cursor.getColumnIndexOrThrow("subLine").let { if (cursor.isNull(it)) null else cursor.getString(it) },
                infoLine = cursor.getColumnIndexOrThrow("infoLine").let { if (cursor.isNull(it)) null else cursor.getString(it) },
                content = cursor.getColumnIndexOrThrow("description").let { if (cursor.isNull(it)) null else cursor.getString(it) },
                validFrom = cursor.getColumnIndexOrThrow("validFrom").let { if (cursor.isNull(it)) null else cursor.getString(it) },
                validUntil = cursor.getColumnIndexOrThrow("validUntil").let { if (cursor.isNull(it)) null else cursor.getString(it) },
                mcsQrCodeContent = cursor.getColumnIndexOrThrow("barCode_payload").let { if (cursor.isNull(it)) null else cursor.getString(it) },
                qrCodeContent = cursor.getColumnIndexOrThrow("barCode_rawData").let { if (cursor.isNull(it)) null else cursor.getString(it) },
                isScreenticket = cursor.getInt(cursor.getColumnIndexOrThrow("isScreenticket")) == 1,
                refundState = cursor.getColumnIndexOrThrow("refundState").let { if (cursor.isNull(it)) null else cursor.getString(it) },
                b2b = cursor.getInt(cursor.getColumnIndexOrThrow("isB2B")) == 1,
                ticketType = cursor.getString(cursor.getColumnIndexOrThrow("ticketType")),
                mcsRefundFormularLink = cursor.getString(cursor.getColumnIndexOrThrow("refundFormularLink")),
                traveler = cursor.getString(cursor.getColumnIndexOrThrow("traveler")),
                travelClass = cursor.getString(cursor.getColumnIndexOrThrow("travelClass")),
                discountCard = cursor.getString(cursor.getColumnIndexOrThrow("discountCard")),
                articleTitle = cursor.getString(cursor.getColumnIndexOrThrow("articleTitle")),
                price = cursor.getString(cursor.getColumnIndexOrThrow("price")),
                datatransPaymentMethodType = cursor.getString(cursor.getColumnIndexOrThrow("paymentMethodType")),
                paymentMethodMainLine = cursor.getString(cursor.getColumnIndexOrThrow("paymentMethodMainLine")),
                calsaRaOrGuestId = cursor.getString(cursor.getColumnIndexOrThrow("calsaRaOrGuestId")),
                displayInfo_ticketType = cursor.getColumnIndexOrThrow("displayInfo_ticketType").let { if (cursor.isNull(it)) null else cursor.getString(it) },
                displayInfo_additionalInfo = cursor.getColumnIndexOrThrow("displayInfo_additionalInfo").let { if (cursor.isNull(it)) null else cursor.getString(it) },
                displayInfo_connectionBound = cursor.getInt(cursor.getColumnIndexOrThrow("displayInfo_connectionBound")) == 1,
                displayInfo_titleLine_firstSegment = cursor.getColumnIndexOrThrow("displayInfo_titleLine_firstSegment").let { if (cursor.isNull(it)) null else cursor.getString(it) },
                displayInfo_titleLine_lastSegment = cursor.getColumnIndexOrThrow("displayInfo_titleLine_lastSegment").let { if (cursor.isNull(it)) null else cursor.getString(it) },
                displayInfo_titleLine_direction = cursor.getColumnIndexOrThrow("displayInfo_titleLine_direction").let { if (cursor.isNull(it)) null else cursor.getString(it) },
                isLocalNetwork = cursor.getInt(cursor.getColumnIndexOrThrow("isLocalNetwork")) == 1
            )
        }
    }
}
