/*
 * Converts ProductDto to and from a JSON object with the keys id, title, info and iconIdentifier.
 * fromJson collects the values and marks in a bit mask which defaulted keys it saw. After closing
 * the object it calls the plain constructor when all three defaulted keys were present, or
 * otherwise a cached reflective constructor, so the class supplies defaults for the missing ones.
 * toJson writes all four keys in fixed order.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import java.lang.reflect.Constructor

class ProductDtoJsonAdapter public constructor(moshi: Moshi) :
    JsonAdapter<ProductDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "info",
      "iconIdentifier")

  /**
   * Primitive int adapter; a JSON null for id is rejected in fromJson rather than stored.
   */
  private val idAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType,
      emptySet(), "id")

  private val titleAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "title")

  /**
   * Shared by info and iconIdentifier, and both accept explicit nulls.
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "info")

  @Volatile
  private var constructorRef:
      Constructor<ProductDto>? = null

  /**
   * Capacity 32 is the exact length of the returned label.
   */
  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("ProductDto").append(')')
          }

  override fun fromJson(reader: JsonReader): ProductDto {
    var localId: Int? = null
    var localTitle: String? = null
    var localInfo: String? = null
    var localIconIdentifier: String? = null
    // Bits 1, 2 and 3 track title, info and iconIdentifier; id clears no bit because it has no
    // default and is checked separately.
    var localHandledMask = -1
    reader.beginObject()

    loop@ while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> localId = idAdapter.fromJson(reader) ?:
            throw unexpectedNull("id", "id", reader)
        1 -> {
          // Unlike info, title rejects an explicit null even though it has a default.
          localTitle = titleAdapter.fromJson(reader) ?:
              throw unexpectedNull("title", "title", reader)
          // Unset the bit in the mask
          localHandledMask = localHandledMask and 0xFFFFFFFD.toInt()
        }
        2 -> {
          localInfo = stringAdapter.fromJson(reader)
          // Unset the bit in the mask
          localHandledMask = localHandledMask and 0xFFFFFFFB.toInt()
        }
        3 -> {
          localIconIdentifier = stringAdapter.fromJson(reader)
          // Unset the bit in the mask
          localHandledMask = localHandledMask and 0xFFFFFFF7.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    // 0xFFFFFFF1 is -1 with bits 1 to 3 cleared, so every key was read and title is known to be
    // non-null for the cast.
    if (localHandledMask == 0xFFFFFFF1.toInt()) {
      // Calling all primary constructor parameters, have handled all non-nullable/default params
      // accordingly.
      return ProductDto(
          if (localId == null) throw missingProperty("id", "id", reader) else localId,
          localTitle as String,
          localInfo,
          localIconIdentifier)
    }

    // Defaulted params path, have to specify defaults rather than re-marshal default-sourced values
    // back in
    // Prefer resolved constructor if it exists
    val localConstructorVal = constructorRef ?: ProductDto::class.java
      .getDeclaredConstructor(Int::class.javaPrimitiveType,
           String::class.java, String::class.java, String::class.java,
           Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
      .also { constructorRef = it }
    // Example: {"id":3,"info":"x"} leaves the mask at 0xFFFFFFFB; bits 1 and 3 stay set, so title
    // becomes an empty string and iconIdentifier becomes null despite the null locals. A missing
    // id throws before construction.
    return localConstructorVal.newInstance(
        if (localId == null) throw missingProperty("id", "id", reader) else localId,
        localTitle,
        localInfo,
        localIconIdentifier,
        localHandledMask,
        null)
  }

  override fun toJson(writer: JsonWriter, value_: ProductDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    idAdapter.toJson(writer, value_.id)

    writer.name("title")
    titleAdapter.toJson(writer, value_.title)

    writer.name("info")
    stringAdapter.toJson(writer, value_.info)

    writer.name("iconIdentifier")
    stringAdapter.toJson(writer, value_.iconIdentifier)

    writer.endObject()
  }
}
