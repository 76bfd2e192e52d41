/*
 * Converts ProductOptionDto to and from JSON with Moshi. fromJson reads keys in any order into
 * local variables and uses a bit mask to record which of the two defaulted parameters, offers and
 * preferredOption, arrived. It then calls the primary constructor directly or a cached defaults
 * constructor that fills in whatever is missing. toJson writes the four properties in declaration
 * order.
 */
package ch.sbb.mobile.android.vnext.common.dto

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

@OptIn(ExperimentalStdlibApi::class)
public class ProductOptionDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ProductOptionDto>() {
  /**
   * Indexes 0 to 3 match the when branches in fromJson; any other key yields -1 and is skipped
   * with its value.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("mainLine", "subLine", "offers",
      "preferredOption")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "mainLine")

  private val listAdapter: JsonAdapter<List<ProductOfferDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ProductOfferDto::class.java),
      emptySet(), "offers")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "preferredOption")

  @Volatile
  private var constructorRef: Constructor<ProductOptionDto>? = null

  /**
   * Capacity 38 is the exact length of "GeneratedJsonAdapter(ProductOptionDto)".
   */
  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("ProductOptionDto").append(')')
  }

  override fun fromJson(reader: JsonReader): ProductOptionDto {
    var mainLine: String? = null
    var subLine: String? = null
    var offers: List<ProductOfferDto>? = null
    // false is a placeholder for the fallback constructor's primitive parameter and is ignored
    // while bit 3 of mask0 stays set.
    var preferredOption: Boolean? = false
    // offers clears bit 2 (0x4) and preferredOption clears bit 3 (0x8), matching their parameter
    // positions.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> mainLine = stringAdapter.fromJson(reader)
        1 -> subLine = stringAdapter.fromJson(reader)
        2 -> {
          // A JSON null for offers or preferredOption throws instead of falling back to the
          // default.
          offers = listAdapter.fromJson(reader) ?: throw Util.unexpectedNull("offers", "offers",
              reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          preferredOption = booleanAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("preferredOption", "preferredOption", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff3 means both keys were read. For {"mainLine":"x"}, mask0 stays -1, so the fallback
    // runs and offers becomes emptyList() and preferredOption becomes false.
    if (mask0 == 0xfffffff3.toInt()) {
      @Suppress("UNCHECKED_CAST")
      return ProductOptionDto(
        mainLine = mainLine,
        subLine = subLine,
        offers = offers as kotlin.collections.List<ProductOfferDto>,
        preferredOption = preferredOption as kotlin.Boolean
      )
    } else {
      // Looks up and caches the constructor taking the four parameters plus an Int mask and
      // DefaultConstructorMarker.
      val localConstructor: Constructor<ProductOptionDto> = this.constructorRef ?:
          ProductOptionDto::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, List::class.java, Boolean::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      return localConstructor.newInstance(
        mainLine,
        subLine,
        offers,
        preferredOption,
        mask0,
        null
      )
    }
  }

  /**
   * A null DTO throws instead of being written as JSON null.
   */
  override fun toJson(writer: JsonWriter, value: ProductOptionDto?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("mainLine")
    stringAdapter.toJson(writer, value.mainLine)
    writer.name("subLine")
    stringAdapter.toJson(writer, value.subLine)
    writer.name("offers")
    listAdapter.toJson(writer, value.offers)
    writer.name("preferredOption")
    booleanAdapter.toJson(writer, value.preferredOption)
    writer.endObject()
  }
}
