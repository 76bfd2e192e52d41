/*
 * Streams RefundOptionsDto to and from a JSON object using two child adapters fetched from Moshi
 * once at construction. Reading accepts keys in any order, keeps values in locals and builds the
 * DTO only after the object ends, so a missing esav is caught there. Writing emits esav, then
 * reasons.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class RefundOptionsDtoJsonAdapter(moshi: Moshi) : JsonAdapter<RefundOptionsDto>() {
    /**
     * Each name's position is the index selectName returns, so 0 means esav and 1 means reasons,
     * and the when branches below depend on that order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("esav", "reasons")
    private val nullableESavDtoAdapter: JsonAdapter<RefundESavDto> =
        moshi.adapter(RefundESavDto::class.java, emptySet(), "esav")
    private val nullableListOfRefundReasonDtoAdapter: JsonAdapter<List<RefundReasonDto>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                RefundReasonDto::class.java
            ), emptySet(), "reasons"
        )

    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("RefundOptionsDto").append(')')
    }

    override fun fromJson(reader: JsonReader): RefundOptionsDto {
        var esAv: RefundESavDto? = null
        var reasons: List<RefundReasonDto>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null fails here, while an absent key fails later at
                // construction; a repeated key overwrites the earlier value.
                0 -> esAv = nullableESavDtoAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("esav", "esav", reader)
                1 -> reasons = nullableListOfRefundReasonDtoAdapter.fromJson(reader)
                else -> {
                    // Any name not in options, such as an unknown key x, has both its name and
                    // value skipped, so the loop resumes at the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return RefundOptionsDto(
            esav = esAv ?: throw Util.missingProperty("esav", "esav", reader),
            reasons = reasons
        )
    }

    override fun toJson(writer: JsonWriter, value: RefundOptionsDto?) {
        // Accepts only non-null values; callers that need null support wrap this adapter with
        // nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("esav")
        nullableESavDtoAdapter.toJson(writer, value.esav)
        writer.name("reasons")
        nullableListOfRefundReasonDtoAdapter.toJson(writer, value.reasons)
        writer.endObject()
    }
}
