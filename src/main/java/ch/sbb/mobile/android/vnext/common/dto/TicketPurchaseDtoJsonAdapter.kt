/*
 * Converts TicketPurchaseDto to and from a JSON object with twelve named properties, handing each
 * value to an adapter obtained from the Moshi instance given to the constructor. fromJson reads
 * names in any order, matches them against options, and records in a bit mask which properties
 * appeared. If all twelve appeared it calls the primary constructor; otherwise it calls the
 * defaults constructor through reflection, so absent properties take their declared defaults. That
 * reflective constructor is looked up on first need and kept in constructorRef, while toJson
 * writes all twelve names in the fixed order of options.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.math.BigDecimal

/**
 * [JsonAdapter] for [TicketPurchaseDto].
 */
class TicketPurchaseDtoJsonAdapter(moshi: Moshi) : JsonAdapter<TicketPurchaseDto>() {

    /**
     * The index of each name here is what selectName returns, so it must stay aligned with the
     * when branches and with the bit positions in mask0: the name at index i clears bit i.
     */
    private val options = JsonReader.Options.of("totalAmount", "reducedAmount", "preBookingIds", "checksum", "paymentId", "processId", "promoCode", "email", "firstName", "lastName", "datatransTransactionId", "b2bPurchaseDetails")

    /**
     * One BigDecimal adapter serves both totalAmount and reducedAmount.
     */
    private val nullableBigDecimalAdapter = moshi.adapter<BigDecimal>(BigDecimal::class.java, emptySet(),"totalAmount")

    /**
     * The element type is boxed Long (javaObjectType) because a List holds objects, not primitive
     * longs.
     */
    private val nullableListOfLongAdapter = moshi.adapter<List<Long>>(Types.newParameterizedType(List::class.java, Long::class.javaObjectType), emptySet(),"preBookingIds")

    /**
     * Shared by all eight String properties, from checksum through datatransTransactionId.
     */
    private val nullableStringAdapter = moshi.adapter<String>(String::class.java, emptySet(),"checksum")

    private val nullableB2BPurchaseDtoAdapter = moshi.adapter<B2BPurchaseDto>(B2BPurchaseDto::class.java, emptySet(),"b2bPurchaseDetails")

    /**
     * Every local starts as null, and a property sent as JSON null still clears its mask bit, so
     * it stays null rather than taking its default.
     */
    override fun fromJson(reader: JsonReader): TicketPurchaseDto {
        var totalAmount: BigDecimal? = null

        var reducedAmount: BigDecimal? = null

        var preBookingIds: List<Long>? = null

        var checksum: String? = null

        var paymentId: String? = null

        var processId: String? = null

        var promoCode: String? = null

        var email: String? = null

        var firstName: String? = null

        var lastName: String? = null

        var datatransTransactionId: String? = null

        var b2bPurchaseDetails: B2BPurchaseDto? = null

        // All 32 bits start set, and a set bit among the low twelve means that property was never
        // read; for example, if only totalAmount and checksum appear, bits 0 and 3 are cleared and
        // mask0 ends as 0xfffffff6.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    totalAmount = nullableBigDecimalAdapter.fromJson(reader)
                    // Clears bit 0; each later branch clears the bit matching its index in options
                    // (bit 1 gives 0xfffffffd, bit 2 gives 0xfffffffb, and so on up to bit 11).
                    mask0 = mask0 and 0xfffffffe.toInt()
                }

                1 -> {
                    reducedAmount = nullableBigDecimalAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }

                2 -> {
                    preBookingIds = nullableListOfLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }

                3 -> {
                    checksum = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }

                4 -> {
                    paymentId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }

                5 -> {
                    processId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }

                6 -> {
                    promoCode = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }

                7 -> {
                    email = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }

                8 -> {
                    firstName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }

                9 -> {
                    lastName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }

                10 -> {
                    datatransTransactionId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffbff.toInt()
                }

                11 -> {
                    b2bPurchaseDetails = nullableB2BPurchaseDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffff7ff.toInt()
                }

                -1 -> {
                    // selectName returns -1 without consuming an unrecognised name, so both the
                    // name and its whole value, including any nested object or array, must be
                    // skipped to leave the reader on the next property.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // The closing brace is consumed here, before any instance is built.
        reader.endObject()
        // mask0 equals 0xfffff000 only when all twelve low bits were cleared, meaning every
        // property appeared; then the primary constructor suffices and no reflection is needed.
        if (mask0 == 0xfffff000.toInt()) {
            return TicketPurchaseDto(
                totalAmount = totalAmount,
                reducedAmount = reducedAmount,
                preBookingIds = preBookingIds,
                checksum = checksum,
                paymentId = paymentId,
                processId = processId,
                promoCode = promoCode,
                email = email,
                firstName = firstName,
                lastName = lastName,
                datatransTransactionId = datatransTransactionId,
                b2bPurchaseDetails = b2bPurchaseDetails
            )
        } else {
            // Properties whose bit is still set in mask0 were absent and take their default values.
            @Suppress("UNCHECKED_CAST") val localConstructor: Constructor<TicketPurchaseDto> =
                this.constructorRef ?:
                    TicketPurchaseDto::class.java.getDeclaredConstructor(
                        BigDecimal::class.java,
                        BigDecimal::class.java,
                        List::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        B2BPurchaseDto::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER
                    ).also { this.constructorRef = it }
            // The defaults constructor takes the twelve values, then mask0, then null for the
            // marker parameter; for each parameter whose bit is set it uses the default instead of
            // the value passed.
            return localConstructor.newInstance(
                totalAmount,
                reducedAmount,
                preBookingIds,
                checksum,
                paymentId,
                processId,
                promoCode,
                email,
                firstName,
                lastName,
                datatransTransactionId,
                b2bPurchaseDetails,
                mask0,
                null
            )
        }
    }

    @Volatile
    private var constructorRef: Constructor<TicketPurchaseDto>? = null

    override fun toJson(writer: JsonWriter, value_: TicketPurchaseDto?) {
        if (value_ == null) {
            // This adapter does not accept null itself; the message points callers to nullSafe()
            // for that.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Names are written in the order of options, and null property values are handed to the
        // property adapters instead of being skipped here.
        writer.name("totalAmount")
        nullableBigDecimalAdapter.toJson(writer, value_.totalAmount)

        writer.name("reducedAmount")
        nullableBigDecimalAdapter.toJson(writer, value_.reducedAmount)

        writer.name("preBookingIds")
        nullableListOfLongAdapter.toJson(writer, value_.preBookingIds)

        writer.name("checksum")
        nullableStringAdapter.toJson(writer, value_.checksum)

        writer.name("paymentId")
        nullableStringAdapter.toJson(writer, value_.paymentId)

        writer.name("processId")
        nullableStringAdapter.toJson(writer, value_.processId)

        writer.name("promoCode")
        nullableStringAdapter.toJson(writer, value_.promoCode)

        writer.name("email")
        nullableStringAdapter.toJson(writer, value_.email)

        writer.name("firstName")
        nullableStringAdapter.toJson(writer, value_.firstName)

        writer.name("lastName")
        nullableStringAdapter.toJson(writer, value_.lastName)

        writer.name("datatransTransactionId")
        nullableStringAdapter.toJson(writer, value_.datatransTransactionId)

        writer.name("b2bPurchaseDetails")
        nullableB2BPurchaseDtoAdapter.toJson(writer, value_.b2bPurchaseDetails)

        writer.endObject()
    }

    override fun toString(): String {
        // 39 is the exact length of GeneratedJsonAdapter(TicketPurchaseDto): 21 + 17 + 1
        // characters.
        return buildString(39) {
            append("GeneratedJsonAdapter(").append("TicketPurchaseDto").append(')')
        }
    }
}
