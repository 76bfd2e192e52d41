/*
 * Converts TicketDto objects to and from JSON objects with Moshi, reading and writing 24 named
 * properties through four shared per-type adapters. fromJson accepts the names in any order and
 * matches each against the options list by position. It stores each value in a local and records
 * in a bit mask which defaulted properties it has seen. It then builds the result with the primary
 * constructor when all of them were seen, or else through Kotlin's default-arguments constructor,
 * which is found by reflection once and then cached. toJson writes every property in the fixed
 * options order, and the four required properties, ticketId, dossierId, isScreenticket and b2b,
 * reject both absence and JSON null.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Needs the Moshi instance only at construction, to resolve the four delegate adapters; after
 * that, the cached constructor is the only state kept between calls.
 */
class TicketDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TicketDto>() {
    /**
     * selectName returns a name's position in this list, and fromJson uses those positions both as
     * when labels and as bit numbers in the mask. The order here must therefore match both, and
     * inserting a name in the middle would shift every later mapping.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("ticketId", "dossierId",
        "validFrom", "validUntil", "title", "subLine", "infoLine", "content", "sortIndex", "refundState",
        "isScreenticket", "b2b", "ticketType", "mcsRefundFormularLink", "traveler", "travelClass",
        "discountCard", "articleTitle", "price", "datatransPaymentMethodType", "paymentMethodMainLine",
        "mcsQrCodeContent", "qrCodeContent", "displayInfo")

    /**
     * Shared by ticketId and dossierId; it yields null for a JSON null, which fromJson turns into
     * an error for those two properties.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "ticketId")
    /**
     * Shared by all 19 nullable string properties, for both reading and writing.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "validFrom")
    /**
     * Used for isScreenticket and b2b; a JSON null from it is rejected rather than replaced by a
     * default.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "isScreenticket")
    /**
     * Nested adapter for displayInfo, resolved from the same Moshi instance; its result may be
     * null.
     */
    private val displayInfoAdapter: JsonAdapter<TicketDisplayInfoDto?> = moshi.adapter(TicketDisplayInfoDto::class.java, emptySet(), "displayInfo")

    @Volatile
    private var constructorRef: Constructor<TicketDto>? = null

    override fun toString(): String = "GeneratedJsonAdapter(TicketDto)"
    /**
     * Expects the reader to be positioned at an object and reads the whole object, including its
     * closing brace, before building the result, so missing required properties are reported only
     * after the object is consumed.
     */
    override fun fromJson(reader: JsonReader): TicketDto {
        var ticketId: String?
        var dossierId: String?
        var validFrom: String?
        var validUntil: String?
        var title: String?
        var subLine: String?
        var infoLine: String?
        var content: String?
        var sortIndex: String?
        var refundState: String?
        var isScreenticket: Boolean?
        var b2b: Boolean?
        var ticketType: String?
        var mcsRefundFormularLink: String?
        var traveler: String?
        var travelClass: String?
        var discountCard: String?
        var articleTitle: String?
        var price: String?
        var datatransPaymentMethodType: String?
        var paymentMethodMainLine: String?
        var mcsQrCodeContent: String?
        var qrCodeContent: String?
        var displayInfo: TicketDisplayInfoDto?

        reader.beginObject()
        // A set bit makes the synthetic constructor use the parameter's default value;
        // bits of parameters read from the JSON are cleared.
        var mask0 = -1
        // Every local starts null, so after the loop a null required property means it was absent,
        // because a JSON null for one of those has already thrown.
        ticketId = null
        dossierId = null
        validFrom = null
        validUntil = null
        title = null
        subLine = null
        infoLine = null
        content = null
        sortIndex = null
        refundState = null
        isScreenticket = null
        b2b = null
        ticketType = null
        mcsRefundFormularLink = null
        traveler = null
        travelClass = null
        discountCard = null
        articleTitle = null
        price = null
        datatransPaymentMethodType = null
        paymentMethodMainLine = null
        mcsQrCodeContent = null
        qrCodeContent = null
        displayInfo = null
        // If a name repeats, the later value overwrites the earlier one and its mask bit stays
        // cleared.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // unexpectedNull handles an explicit JSON null; absence is caught later by
                // missingProperty.
                0 -> ticketId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ticketId", "ticketId", reader)
                1 -> dossierId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dossierId", "dossierId", reader)
                2 -> {
                    validFrom = nullableStringAdapter.fromJson(reader)
                    // Clearing bit 2 makes the constructor take validFrom as read, even when the
                    // JSON value was null, so an explicit null overrides the default; for example,
                    // -1 and the inverse of 4 gives -5.
                    mask0 = mask0 and (1 shl 2).inv()
                }
                3 -> {
                    validUntil = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 3).inv()
                }
                4 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 4).inv()
                }
                5 -> {
                    subLine = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 5).inv()
                }
                6 -> {
                    infoLine = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 6).inv()
                }
                7 -> {
                    content = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 7).inv()
                }
                8 -> {
                    sortIndex = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 8).inv()
                }
                9 -> {
                    refundState = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 9).inv()
                }
                // Like ticketId and dossierId, the required booleans never clear a mask bit, since
                // they have no default to fall back on.
                10 -> isScreenticket = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isScreenticket", "isScreenticket", reader)
                11 -> b2b = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("b2b", "b2b", reader)
                12 -> {
                    ticketType = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 12).inv()
                }
                13 -> {
                    mcsRefundFormularLink = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 13).inv()
                }
                14 -> {
                    traveler = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 14).inv()
                }
                15 -> {
                    travelClass = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 15).inv()
                }
                16 -> {
                    discountCard = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 16).inv()
                }
                17 -> {
                    articleTitle = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 17).inv()
                }
                18 -> {
                    price = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 18).inv()
                }
                19 -> {
                    datatransPaymentMethodType = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 19).inv()
                }
                20 -> {
                    paymentMethodMainLine = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 20).inv()
                }
                21 -> {
                    mcsQrCodeContent = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 21).inv()
                }
                22 -> {
                    qrCodeContent = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 22).inv()
                }
                23 -> {
                    // displayInfo is bit 23, the highest bit that any property clears.
                    displayInfo = displayInfoAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 23).inv()
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping the value keeps the reader aligned on the next name, so
                    // unrecognised properties are ignored instead of failing the parse.
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace, leaving the reader just after this object for any enclosing
        // adapter.
        reader.endObject()
        // -16774141 is the mask with only bits 0, 1, 10, 11 and 24 to 31 set: -16777216 for the
        // top eight bits plus 1+2+1024+2048. Those bits belong to the four required properties and
        // to unused positions, so equality means all 20 defaulted properties were present. If only
        // title were absent, bit 4 would stay set, the mask would be -16774125, and the reflective
        // path would run.
        if (mask0 == -16774141) {
            // Every defaulted parameter was present, so the primary constructor suffices.
            return TicketDto(
                ticketId = ticketId ?: throw Util.missingProperty("ticketId", "ticketId", reader),
                dossierId = dossierId ?: throw Util.missingProperty("dossierId", "dossierId", reader),
                validFrom = validFrom,
                validUntil = validUntil,
                title = title,
                subLine = subLine,
                infoLine = infoLine,
                content = content,
                sortIndex = sortIndex,
                refundState = refundState,
                isScreenticket = isScreenticket ?: throw Util.missingProperty("isScreenticket", "isScreenticket", reader),
                b2b = b2b ?: throw Util.missingProperty("b2b", "b2b", reader),
                ticketType = ticketType,
                mcsRefundFormularLink = mcsRefundFormularLink,
                traveler = traveler,
                travelClass = travelClass,
                discountCard = discountCard,
                articleTitle = articleTitle,
                price = price,
                datatransPaymentMethodType = datatransPaymentMethodType,
                paymentMethodMainLine = paymentMethodMainLine,
                mcsQrCodeContent = mcsQrCodeContent,
                qrCodeContent = qrCodeContent,
                displayInfo = displayInfo
            )
        }
        // The lookup signature is every TicketDto parameter type in order, followed by an Int for
        // the mask and the default-constructor marker type. It must change together with
        // TicketDto's parameter list, or getDeclaredConstructor throws NoSuchMethodException.
        val localConstructor: Constructor<TicketDto> = this.constructorRef
            ?: TicketDto::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                TicketDisplayInfoDto::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // Passes the mask so each parameter whose bit is set gets its declared default instead of
        // the null given here. Kotlin's default-arguments constructor reads a bit only for
        // parameters that declare a default, so the set bits of required parameters and of bits 24
        // to 31 are ignored. The trailing null fills the marker slot.
        return localConstructor.newInstance(
            ticketId ?: throw Util.missingProperty("ticketId", "ticketId", reader),
            dossierId ?: throw Util.missingProperty("dossierId", "dossierId", reader),
            validFrom,
            validUntil,
            title,
            subLine,
            infoLine,
            content,
            sortIndex,
            refundState,
            isScreenticket ?: throw Util.missingProperty("isScreenticket", "isScreenticket", reader),
            b2b ?: throw Util.missingProperty("b2b", "b2b", reader),
            ticketType,
            mcsRefundFormularLink,
            traveler,
            travelClass,
            discountCard,
            articleTitle,
            price,
            datatransPaymentMethodType,
            paymentMethodMainLine,
            mcsQrCodeContent,
            qrCodeContent,
            displayInfo,
            mask0,
            null
        )
    }

    /**
     * Writes the 24 names in options order, using the same adapters as reading. Whether
     * null-valued names appear depends on the writer's serializeNulls setting; when nulls are
     * omitted, reading the output back gives those properties their defaults rather than null.
     */
    override fun toJson(writer: JsonWriter, value: TicketDto?) {
        // A null TicketDto is rejected here rather than written as a JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("ticketId")
        stringAdapter.toJson(writer, value.ticketId)
        writer.name("dossierId")
        stringAdapter.toJson(writer, value.dossierId)
        writer.name("validFrom")
        nullableStringAdapter.toJson(writer, value.validFrom)
        writer.name("validUntil")
        nullableStringAdapter.toJson(writer, value.validUntil)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value.title)
        writer.name("subLine")
        nullableStringAdapter.toJson(writer, value.subLine)
        writer.name("infoLine")
        nullableStringAdapter.toJson(writer, value.infoLine)
        writer.name("content")
        nullableStringAdapter.toJson(writer, value.content)
        writer.name("sortIndex")
        nullableStringAdapter.toJson(writer, value.sortIndex)
        writer.name("refundState")
        nullableStringAdapter.toJson(writer, value.refundState)
        writer.name("isScreenticket")
        booleanAdapter.toJson(writer, value.isScreenticket)
        writer.name("b2b")
        booleanAdapter.toJson(writer, value.b2b)
        writer.name("ticketType")
        nullableStringAdapter.toJson(writer, value.ticketType)
        writer.name("mcsRefundFormularLink")
        nullableStringAdapter.toJson(writer, value.mcsRefundFormularLink)
        writer.name("traveler")
        nullableStringAdapter.toJson(writer, value.traveler)
        writer.name("travelClass")
        nullableStringAdapter.toJson(writer, value.travelClass)
        writer.name("discountCard")
        nullableStringAdapter.toJson(writer, value.discountCard)
        writer.name("articleTitle")
        nullableStringAdapter.toJson(writer, value.articleTitle)
        writer.name("price")
        nullableStringAdapter.toJson(writer, value.price)
        writer.name("datatransPaymentMethodType")
        nullableStringAdapter.toJson(writer, value.datatransPaymentMethodType)
        writer.name("paymentMethodMainLine")
        nullableStringAdapter.toJson(writer, value.paymentMethodMainLine)
        writer.name("mcsQrCodeContent")
        nullableStringAdapter.toJson(writer, value.mcsQrCodeContent)
        writer.name("qrCodeContent")
        nullableStringAdapter.toJson(writer, value.qrCodeContent)
        writer.name("displayInfo")
        // Delegates to the nested adapter, which writes either a nested object or null.
        displayInfoAdapter.toJson(writer, value.displayInfo)
        writer.endObject()
    }
}
