/*
 * Maps PromotionDto to and from a JSON object with five keys, all of them optional. One BigDecimal
 * adapter serves price, discount and reducedPrice, and one String adapter serves notification and
 * code. fromJson fills local variables by option index, and keys that never appear stay null.
 * Because there is no presence check and no null check, even an empty object yields a DTO with
 * every field null. toJson writes all five names in a fixed order whatever their values.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.math.BigDecimal

class PromotionDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PromotionDto>() {

    /**
     * The order of these names fixes the indices 0 to 4 used in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("price", "discount", "reducedPrice", "notification", "code")

    private val bigDecimalAdapter: JsonAdapter<BigDecimal> = moshi.adapter(BigDecimal::class.java, emptySet(), "price")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "notification")

    /**
     * Capacity 34 is 21 characters for "GeneratedJsonAdapter(", plus 12 for "PromotionDto", plus 1
     * for ')'.
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("PromotionDto").append(')')
    }

    override fun fromJson(reader: JsonReader): PromotionDto {
        var price: BigDecimal? = null
        var discount: BigDecimal? = null
        var reducedPrice: BigDecimal? = null
        var notification: String? = null
        var code: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> price = bigDecimalAdapter.fromJson(reader)
                1 -> discount = bigDecimalAdapter.fromJson(reader)
                2 -> reducedPrice = bigDecimalAdapter.fromJson(reader)
                3 -> notification = stringAdapter.fromJson(reader)
                4 -> code = stringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // The arguments are positional, so their order must match the constructor's parameter
        // order.
        return PromotionDto(price, discount, reducedPrice, notification, code)
    }

    /**
     * A null DTO is refused instead of being written as JSON null.
     */
    override fun toJson(writer: JsonWriter, dto: PromotionDto?) {
        if (dto == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("price")
        bigDecimalAdapter.toJson(writer, dto.price)
        writer.name("discount")
        bigDecimalAdapter.toJson(writer, dto.discount)
        writer.name("reducedPrice")
        bigDecimalAdapter.toJson(writer, dto.reducedPrice)
        writer.name("notification")
        stringAdapter.toJson(writer, dto.notification)
        writer.name("code")
        stringAdapter.toJson(writer, dto.code)
        writer.endObject()
    }
}
