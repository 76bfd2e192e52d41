/*
 * Reads and writes ContractDetailDto with Moshi while keeping its Kotlin default values for the
 * two lists. fromJson collects each known key into a local, throws when a key holds JSON null, and
 * records in mask which defaulted lists were seen. If both were seen, it calls the normal
 * constructor. Otherwise it calls the synthetic defaults constructor, found by reflection and
 * cached in constructorRef, which fills in emptyList() for the missing lists. toJson always writes
 * all four keys.
 */
package ch.sbb.mobile.android.vnext.common.dto

import java.lang.reflect.Constructor

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import com.squareup.moshi.internal.Util

class ContractDetailDtoJsonAdapter(moshi: Moshi) : JsonAdapter<ContractDetailDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("contractId", "name",
            "invoiceOffices", "paymentMethods")

    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "contractId")

    private val invoiceOfficesAdapter: JsonAdapter<List<InvoiceOfficeDto>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, InvoiceOfficeDto::class.java),
                    emptySet(), "invoiceOffices")

    private val paymentMethodsAdapter: JsonAdapter<List<PaymentMethodDto>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, PaymentMethodDto::class.java),
                    emptySet(), "paymentMethods")

    @Volatile
    private var constructorRef: Constructor<ContractDetailDto>? = null

    override fun fromJson(reader: JsonReader): ContractDetailDto {
        var contractId: String? = null
        var name: String? = null
        var invoiceOffices: List<InvoiceOfficeDto>? = null
        var paymentMethods: List<PaymentMethodDto>? = null

        reader.beginObject()
        // All bits start set. Bit value 4 is cleared when invoiceOffices is read and bit value 8
        // when paymentMethods is read; a bit still set tells the synthetic constructor to use that
        // parameter's default.
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A key that is present with a null value fails here with unexpectedNull, whereas
                // an absent key fails later with missingProperty.
                0 -> contractId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("contractId", "contractId", reader)
                1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                2 -> {
                    invoiceOffices = invoiceOfficesAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("invoiceOffices", "invoiceOffices", reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    paymentMethods = paymentMethodsAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("paymentMethods", "paymentMethods", reader)
                    mask = mask and 8.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -13: both defaulted lists were present, so the primary constructor can be used
        return if (mask == -13) {
            ContractDetailDto(
                    contractId = contractId ?: throw Util.missingProperty("contractId", "contractId", reader),
                    name = name ?: throw Util.missingProperty("name", "name", reader),
                    invoiceOffices = invoiceOffices as List<InvoiceOfficeDto>,
                    paymentMethods = paymentMethods as List<PaymentMethodDto>
            )
        } else {
            // Example: JSON with only contractId, name and invoiceOffices gives mask = -1 and not
            // 4 = -5, so bit 8 is still set and paymentMethods becomes emptyList(); the null
            // passed for it is ignored. The lookup matches the synthetic signature: the four
            // properties, an int bitmask and a marker, which is passed as null.
            val localConstructor: Constructor<ContractDetailDto> = this@ContractDetailDtoJsonAdapter.constructorRef
                    ?: ContractDetailDto::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                            List::class.java, List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                            .also { this@ContractDetailDtoJsonAdapter.constructorRef = it }
            localConstructor.newInstance(
                    contractId ?: throw Util.missingProperty("contractId", "contractId", reader),
                    name ?: throw Util.missingProperty("name", "name", reader),
                    invoiceOffices,
                    paymentMethods,
                    mask,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, dto: ContractDetailDto?) {
        if (dto == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.apply {
            beginObject()

            name("contractId")
            stringAdapter.toJson(this, dto.contractId)

            name("name")
            stringAdapter.toJson(this, dto.name)

            name("invoiceOffices")
            invoiceOfficesAdapter.toJson(this, dto.invoiceOffices)

            name("paymentMethods")
            paymentMethodsAdapter.toJson(this, dto.paymentMethods)

            endObject()
        }
    }

    override fun toString(): String = "GeneratedJsonAdapter(ContractDetailDto)"
}
