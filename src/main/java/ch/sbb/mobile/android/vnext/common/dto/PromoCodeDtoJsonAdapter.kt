/*
 * Reads and writes PromoCodeDto as a JSON object with one string key, "promoCode". fromJson keeps
 * the last value seen for that key and skips every other name. A JSON null value fails at once,
 * and an absent key fails after the object ends. toJson rejects a null DTO and otherwise writes
 * only that key.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PromoCodeDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PromoCodeDto>() {

    private val options: JsonReader.Options = JsonReader.Options.of("promoCode")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "promoCode")

    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("PromoCodeDto").append(')')
    }

    override fun fromJson(reader: JsonReader): PromoCodeDto {
        var promoCode: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A duplicate "promoCode" key overwrites the earlier value.
                0 -> promoCode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "promoCode", "promoCode", reader
                )
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Checked only after endObject, so unknown trailing keys are still consumed before the
        // missing key is reported.
        return PromoCodeDto(promoCode = promoCode ?: throw Util.missingProperty("promoCode", "promoCode", reader))
    }

    override fun toJson(writer: JsonWriter, dto: PromoCodeDto?): Unit = writer.run {
        if (dto == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        beginObject()
        name("promoCode")
        stringAdapter.toJson(writer, dto.promoCode)
        endObject()
    }
}
