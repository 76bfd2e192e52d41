/*
 * Moshi adapter for ContractDto. fromJson reads the two required string keys, skips any others,
 * and rejects input where either value is null or missing. toJson writes both keys in a fixed
 * order and refuses a null DTO.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

class ContractDtoJsonAdapter(moshi: Moshi) : JsonAdapter<ContractDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("contractId", "name")

    /**
     * One String adapter serves both properties, since they share a type.
     */
    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "contractId")

    override fun fromJson(reader: JsonReader): ContractDto {
        var contractId: String? = null
        var name: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // JSON null under a known key throws unexpectedNull at once; a key that never
                // appears is caught after endObject by missingProperty.
                0 -> contractId = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("contractId", "contractId", reader)
                1 -> name = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("name", "name", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ContractDto(
                contractId = contractId ?: throw Util.missingProperty("contractId", "contractId", reader),
                name = name ?: throw Util.missingProperty("name", "name", reader)
        )
    }

    override fun toJson(writer: JsonWriter, dto: ContractDto?) {
        // A null top-level value is rejected rather than written as JSON null.
        if (dto == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.apply {
            beginObject()

            name("contractId")
            stringAdapter.toJson(this, dto.contractId)

            name("name")
            stringAdapter.toJson(this, dto.name)

            endObject()
        }
    }

    override fun toString(): String = "GeneratedJsonAdapter(ContractDto)"
}
