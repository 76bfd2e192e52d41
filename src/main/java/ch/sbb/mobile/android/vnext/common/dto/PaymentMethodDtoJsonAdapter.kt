/*
 * Converts PaymentMethodDto to and from a JSON object with six named properties, using Moshi.
 * fromJson matches each key against options by index, passes value parsing to the per-type
 * adapters, and records in a bitmask which optional properties appeared. When all optional
 * properties appeared, it calls the primary constructor. Otherwise it builds the object through
 * Kotlin's default-arguments constructor, which is looked up by reflection once and cached in
 * constructorRef. toJson writes all six properties in a fixed order and rejects a null value.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PaymentMethodDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PaymentMethodDto>() {
    /**
     * Positions here are the indexes that selectName returns, so the branches in fromJson must
     * keep the same order; for example "expiryYear" is index 3 and clears mask bit 8.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "identifier",
            "datatransPaymentMethodType",
            "expiryMonth",
            "expiryYear",
            "mainLine",
            "subLine"
        )

    private val identifierAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "identifier")
    /**
     * Nullable String adapter shared by datatransPaymentMethodType, mainLine and subLine, so JSON
     * null is accepted for those three, unlike identifier.
     */
    private val datatransPaymentMethodTypeAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "datatransPaymentMethodType")
    /**
     * Boxed Int adapter shared by expiryMonth and expiryYear; the boxed type lets a JSON null
     * become a Kotlin null.
     */
    private val integerAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "expiryMonth")

    /**
     * Caches the reflective constructor lookup; concurrent first calls may each look it up, which
     * only repeats the same work.
     */
    @Volatile
    private var constructorRef: Constructor<PaymentMethodDto>? = null

    override fun fromJson(reader: JsonReader): PaymentMethodDto {
        var identifier: String? = null
        var datatransPaymentMethodType: String? = null
        var expiryMonth: Int? = null
        var expiryYear: Int? = null
        var mainLine: String? = null
        var subLine: String? = null
        // Each optional property read clears its bit; -63 means all five were present
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys return -1 and are skipped together with their value; a repeated key
            // overwrites the earlier value.
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // identifier has no mask bit and no default here, so an explicit null fails at
                // once and an absent key fails after the object ends.
                0 -> {
                    identifier = this.identifierAdapter.fromJson(reader)
                    if (identifier == null) {
                        throw Util.unexpectedNull(
                            "identifier",
                            "identifier",
                            reader
                        )
                    }
                }
                1 -> {
                    datatransPaymentMethodType = this.datatransPaymentMethodTypeAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    expiryMonth = this.integerAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    expiryYear = this.integerAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    mainLine = this.datatransPaymentMethodTypeAdapter.fromJson(reader)
                    mask0 = mask0 and 16.inv()
                }
                5 -> {
                    subLine = this.datatransPaymentMethodTypeAdapter.fromJson(reader)
                    mask0 = mask0 and 32.inv()
                }
            }
        }
        reader.endObject()
        // Example: a body with every key except subLine leaves bit 32 set, so mask0 is -31 and the
        // reflective path is taken.
        if (mask0 == -63) {
            return if (identifier != null) {
                PaymentMethodDto(
                    identifier,
                    datatransPaymentMethodType,
                    expiryMonth,
                    expiryYear,
                    mainLine,
                    subLine
                )
            } else {
                throw Util.missingProperty(
                    "identifier",
                    "identifier",
                    reader
                )
            }
        } else {
            // Missing properties fall back to their defaults via the synthetic constructor
            val constructorRef = this.constructorRef
                ?: (
                    PaymentMethodDto::class.java
                        .getDeclaredConstructor(
                            String::class.java,
                            String::class.java,
                            Int::class.javaObjectType,
                            Int::class.javaObjectType,
                            String::class.java,
                            String::class.java,
                            Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER
                        )
                    ).also {
                    this.constructorRef = it
                }

            // Eight slots match the reflected signature: six properties, the int mask, then the
            // marker argument, which is passed as null.
            val arrayOfAny = arrayOfNulls<Any>(8)
            arrayOfAny[0] = identifier
                ?: throw Util.missingProperty(
                    "identifier",
                    "identifier",
                    reader
                )
            arrayOfAny[1] = datatransPaymentMethodType
            arrayOfAny[2] = expiryMonth
            arrayOfAny[3] = expiryYear
            arrayOfAny[4] = mainLine
            arrayOfAny[5] = subLine
            // Each bit still set in mask0 tells the default-arguments constructor to use that
            // parameter's declared default instead of the value in slots 1 to 5; bit value 2 maps
            // to slot 1, up to 32 for slot 5.
            arrayOfAny[6] = mask0
            arrayOfAny[7] = null
            return constructorRef.newInstance(*arrayOfAny)
        }
    }

    /**
     * Writes every property, including nulls; whether a null pair reaches the output depends on
     * the writer's serializeNulls setting.
     */
    override fun toJson(
        writer: JsonWriter,
        value_: PaymentMethodDto?,
    ) {
        if (value_ != null) {
            writer.beginObject()
            writer.name("identifier")
            this.identifierAdapter.toJson(writer, value_.identifier)
            writer.name("datatransPaymentMethodType")
            this.datatransPaymentMethodTypeAdapter.toJson(writer, value_.datatransPaymentMethodType)
            writer.name("expiryMonth")
            this.integerAdapter.toJson(writer, value_.expiryMonth)
            writer.name("expiryYear")
            this.integerAdapter.toJson(writer, value_.expiryYear)
            writer.name("mainLine")
            this.datatransPaymentMethodTypeAdapter.toJson(writer, value_.mainLine)
            writer.name("subLine")
            this.datatransPaymentMethodTypeAdapter.toJson(writer, value_.subLine)
            writer.endObject()
        } else {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
    }

    /**
     * Capacity 38 equals the length of "GeneratedJsonAdapter(PaymentMethodDto)": 21 + 16 + 1
     * characters.
     */
    override fun toString(): String {
        val sb =
            StringBuilder(
                38
            )
        sb.append("GeneratedJsonAdapter(").append("PaymentMethodDto").append(')')
        return sb.toString()
    }
}
