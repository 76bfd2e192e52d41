/*
 * Converts JourneyBasedOfferDto to and from a JSON object keyed trip, travelers, travelClass and
 * promoCode. fromJson reads each value into a local, fails on missing or null required values, and
 * tracks in a mask whether promoCode appeared. With promoCode present it calls the constructor
 * directly. Otherwise it uses the cached reflective constructor that applies the default. toJson
 * always writes all four keys.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class JourneyBasedOfferDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<JourneyBasedOfferDto>() {
  /**
   * The positions 0 to 3 here are the branch numbers used in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "trip", "travelers", "travelClass", "promoCode")

  private val tripAdapter: JsonAdapter<ConnectionReferenceDto> =
      moshi.adapter(ConnectionReferenceDto::class.java, emptySet(), "trip")

  private val travelersAdapter: JsonAdapter<TravelersDto> =
      moshi.adapter(TravelersDto::class.java, emptySet(), "travelers")

  private val travelClassAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "travelClass")

  private val promoCodeAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "promoCode")

  /**
   * Looked up lazily on the first object without promoCode and kept for later calls.
   */
  @Volatile
  private var constructorRef: Constructor<JourneyBasedOfferDto>? = null

  override fun fromJson(reader: JsonReader): JourneyBasedOfferDto {
    // initialize parameters that are not-null at the end.
    var trip: ConnectionReferenceDto? = null
    var travelers: TravelersDto? = null
    var travelClass: String? = null
    var promoCode: String? = null
    // a cleared bit marks a parameter with a default value that was read
    var mask0 = -1

    reader.beginObject()
    while (reader.hasNext()) {
      // Later duplicates of a key replace earlier values; unknown keys are skipped with their
      // whole value.
      when (reader.selectName(options)) {
        0 -> trip =
            tripAdapter.fromJson(reader) ?: throw Util.unexpectedNull("trip", "trip", reader)
        1 -> travelers =
            travelersAdapter.fromJson(reader) ?: throw Util.unexpectedNull("travelers", "travelers", reader)
        2 -> travelClass =
            travelClassAdapter.fromJson(reader) ?: throw Util.unexpectedNull("travelClass", "travelClass", reader)
        3 -> {
          // An explicit JSON null is accepted here and still counts as read.
          promoCode = promoCodeAdapter.fromJson(reader)
          // Clearing bit 3 turns -1 into -9, so a present promoCode, even null, bypasses the
          // default.
          mask0 = mask0 and (1 shl 3).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only -9 means promoCode was read, because no other branch changes the mask.
    if (mask0 == (1 shl 3).inv()) {
      // every parameter with a default value was read, so the primary constructor is used
      return JourneyBasedOfferDto(
          trip = trip ?: throw Util.missingProperty("trip", "trip", reader),
          travelers = travelers ?: throw Util.missingProperty("travelers", "travelers", reader),
          travelClass = travelClass ?: throw Util.missingProperty("travelClass", "travelClass", reader),
          promoCode = promoCode
      )
    }
    // otherwise the synthetic defaults constructor fills in the missing values
    val localConstructor: Constructor<JourneyBasedOfferDto> = this.constructorRef
        ?: JourneyBasedOfferDto::class.java.getDeclaredConstructor(ConnectionReferenceDto::class.java,
            TravelersDto::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // With promoCode absent, mask0 is still -1 and its bit 3 asks the constructor to apply the
    // default; the final null fills the marker parameter.
    return localConstructor.newInstance(
        trip ?: throw Util.missingProperty("trip", "trip", reader),
        travelers ?: throw Util.missingProperty("travelers", "travelers", reader),
        travelClass ?: throw Util.missingProperty("travelClass", "travelClass", reader),
        promoCode,
        mask0,
        null
    )
  }

  /**
   * Writes the promoCode key even when its value is null, leaving the output to promoCodeAdapter.
   */
  override fun toJson(writer: JsonWriter, value_: JourneyBasedOfferDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("trip")
    tripAdapter.toJson(writer, value_.trip)
    writer.name("travelers")
    travelersAdapter.toJson(writer, value_.travelers)
    writer.name("travelClass")
    travelClassAdapter.toJson(writer, value_.travelClass)
    writer.name("promoCode")
    promoCodeAdapter.toJson(writer, value_.promoCode)
    writer.endObject()
  }

  /**
   * 42 is the exact length: 21 prefix characters, 20 for the type name and 1 parenthesis.
   */
  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("JourneyBasedOfferDto").append(')')
  }
}
