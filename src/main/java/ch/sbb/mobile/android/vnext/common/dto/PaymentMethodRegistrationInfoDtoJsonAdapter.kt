/*
 * Converts PaymentMethodRegistrationInfoDto to and from a JSON object with one optional list
 * property. fromJson reads the list if present, rejects an explicit null, and records its presence
 * in bit 0 of a mask. Without the list, the object is built through the reflected
 * default-arguments constructor so the class default applies. toJson writes the list under its
 * single key.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PaymentMethodRegistrationInfoDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<PaymentMethodRegistrationInfoDto>() {

    private val options = JsonReader.Options.of("allowedDatatransPaymentMethodTypes")

    /**
     * Adapter for a list of strings, built from a parameterized MutableList type.
     */
    private val allowedTypesAdapter: JsonAdapter<List<String>> = moshi.adapter(
        Types.newParameterizedType(
            MutableList::class.java,
            String::class.java
        ),
        emptySet(),
        "allowedDatatransPaymentMethodTypes"
    )

    /**
     * Reflected constructor, cached after first use; a race only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<PaymentMethodRegistrationInfoDto>? = null
    override fun fromJson(reader: JsonReader): PaymentMethodRegistrationInfoDto {
        var allDatatransPaymentMethodTypes: List<String>? = null
        // Bit 0 is cleared once the list was read; otherwise the default list is used
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    allDatatransPaymentMethodTypes = allowedTypesAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull(
                                "allowedDatatransPaymentMethodTypes",
                                "allowedDatatransPaymentMethodTypes",
                                reader
                            )
                    mask0 = mask0.and(1.inv())
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -2 means bit 0 was cleared, so the list was read; because null was rejected there, the
        // !! cannot fail.
        return if (mask0 == -2) {
            PaymentMethodRegistrationInfoDto(allDatatransPaymentMethodTypes!!)
        } else {
            // Signature is the list, the int mask and the marker; for input {} mask0 stays -1, bit
            // 0 is set, and the constructor substitutes the default empty list for the null passed
            // below.
            val localConstructor: Constructor<PaymentMethodRegistrationInfoDto> =
                this.constructorRef ?: PaymentMethodRegistrationInfoDto::class.java
                    .getDeclaredConstructor(
                        List::class.java,
                        Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER
                    )
                    .also { this.constructorRef = it }
            localConstructor.newInstance(allDatatransPaymentMethodTypes, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, dto: PaymentMethodRegistrationInfoDto?) {
        if (dto != null) {
            writer.beginObject()
            writer.name("allowedDatatransPaymentMethodTypes")
            allowedTypesAdapter.toJson(writer, dto.allowedDatatransPaymentMethodTypes)
            writer.endObject()
        } else {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
    }

    override fun toString(): String {
        // Capacity 54 matches the result's length: 21 + 32 + 1 characters.
        return buildString(54) {
            this.append("GeneratedJsonAdapter(")
                .append("PaymentMethodRegistrationInfoDto").append(')')
        }
    }
}
