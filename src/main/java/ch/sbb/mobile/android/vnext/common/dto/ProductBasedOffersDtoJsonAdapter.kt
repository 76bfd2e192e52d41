/*
 * Reads and writes ProductBasedOffersDto as a JSON object with validFrom, productGroups and
 * selectedOfferId, each through an adapter resolved from Moshi up front. fromJson records in a bit
 * mask which of the two defaulted keys appeared. It then calls the plain constructor when both
 * appeared, and otherwise a cached reflective constructor that applies the class defaults.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import java.lang.reflect.Constructor

class ProductBasedOffersDtoJsonAdapter public constructor(moshi: Moshi) : JsonAdapter<ProductBasedOffersDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("validFrom", "productGroups", "selectedOfferId")

  private val validFromAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "validFrom")

  /**
   * Built from a parameterized List<ProductGroupDto> type, so each element goes through the
   * ProductGroupDto adapter.
   */
  private val productGroupsAdapter: JsonAdapter<List<ProductGroupDto>> = moshi
      .adapter(Types.newParameterizedType(List::class.java, ProductGroupDto::class.java), emptySet(), "productGroups")

  private val selectedOfferIdAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "selectedOfferId")

  @Volatile
  private var constructorRef:
      Constructor<ProductBasedOffersDto>? = null

  override fun toString(): String = buildString(43) {
    append("GeneratedJsonAdapter(").append("ProductBasedOffersDto")
        .append(')')
  }

  override fun fromJson(reader: JsonReader): ProductBasedOffersDto {
    var localValidFrom: String? = null
    var localProductGroups: List<ProductGroupDto>? = null
    var localSelectedOfferId: String? = null
    // Bit 1 tracks productGroups and bit 2 tracks selectedOfferId; a bit left set means that key
    // was absent and its default should be used.
    var localHandledMask = -1
    reader.beginObject()

    loop@ while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // validFrom has no default, so it clears no bit; an explicit null throws here, and an
        // absent key throws when the object is built.
        0 -> localValidFrom = validFromAdapter.fromJson(reader) ?:
            throw unexpectedNull("validFrom", "validFrom", reader)
        1 -> {
          localProductGroups = productGroupsAdapter.fromJson(reader) ?:
              throw unexpectedNull("productGroups", "productGroups", reader)
          // Unset the bit in the mask
          localHandledMask = localHandledMask and 0xFFFFFFFD.toInt()
        }
        2 -> {
          // An explicit null clears the bit and passes null, which gives the same value as the
          // null default.
          localSelectedOfferId = selectedOfferIdAdapter.fromJson(reader)
          // Unset the bit in the mask
          localHandledMask = localHandledMask and 0xFFFFFFFB.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    // 0xFFFFFFF9 is -1 with bits 1 and 2 cleared, which is reached only when both keys were read;
    // productGroups was then checked non-null, so the cast holds.
    if (localHandledMask == 0xFFFFFFF9.toInt()) {
      // Calling all primary constructor parameters, have handled all non-nullable/default params
      // accordingly.
      return ProductBasedOffersDto(
          if (localValidFrom == null) throw missingProperty("validFrom", "validFrom", reader) else localValidFrom,
          localProductGroups as List<ProductGroupDto>,
          localSelectedOfferId)
    }

    // Defaulted params path, have to specify defaults rather than re-marshal default-sourced values
    // back in
    // Prefer resolved constructor if it exists
    val localConstructorVal = constructorRef ?: ProductBasedOffersDto::class
      .java.getDeclaredConstructor(String::class.java,
           List::class.java, String::class.java, Int::class.javaPrimitiveType,
           Util.DEFAULT_CONSTRUCTOR_MARKER)
      .also { constructorRef = it }
    // Example: {"validFrom":"x","selectedOfferId":"a"} leaves the mask at 0xFFFFFFFB; bit 1 is
    // still set, so productGroups becomes an empty list and the null local is ignored.
    return localConstructorVal.newInstance(
        if (localValidFrom == null) throw missingProperty("validFrom", "validFrom", reader) else localValidFrom,
        localProductGroups,
        localSelectedOfferId,
        localHandledMask,
        null)
  }

  override fun toJson(writer: JsonWriter, value_: ProductBasedOffersDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All three keys are written in fixed order, whichever constructor path built the value.
    writer.beginObject()
    writer.name("validFrom")
    validFromAdapter.toJson(writer, value_.validFrom)

    writer.name("productGroups")
    productGroupsAdapter.toJson(writer, value_.productGroups)

    writer.name("selectedOfferId")
    selectedOfferIdAdapter.toJson(writer, value_.selectedOfferId)

    writer.endObject()
  }
}
