/*
 * Converts ProductBasedOfferRefreshDto to and from a JSON object with the keys offer, validFrom,
 * travelers, travelClass and promoCode, passing each value to an adapter taken from Moshi at
 * construction. fromJson collects the values into locals in whatever order the keys arrive and
 * records in a bit mask whether promoCode was seen. Only after the object is closed does it pick a
 * constructor: the plain one when promoCode was present, otherwise a cached reflective constructor
 * that lets the class apply its defaults.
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

class ProductBasedOfferRefreshDtoJsonAdapter public constructor(moshi: Moshi) :
  JsonAdapter<ProductBasedOfferRefreshDto>() {
  /**
   * The index of each name here is the number selectName returns in fromJson, so reordering these
   * names would send values to the wrong branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("offer", "validFrom",
      "travelers", "travelClass", "promoCode")

  private val offerAdapter: JsonAdapter<ProductOfferDto> = moshi
      .adapter<ProductOfferDto>(ProductOfferDto::class.java, emptySet(), "offer")

  /**
   * Shared by validFrom and promoCode; its results are stored without a null check, so either key
   * may carry an explicit null.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "validFrom")

  private val travelersAdapter: JsonAdapter<TravelersDto> = moshi
      .adapter<TravelersDto>(TravelersDto::class.java, emptySet(), "travelers")

  private val travelClassAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "travelClass")

  /**
   * Caches the reflective constructor across calls; volatile makes a value written by one thread
   * visible to others, and a race only means the lookup runs more than once.
   */
  @Volatile
  private var constructorRef:
      Constructor<ProductBasedOfferRefreshDto>? = null

  /**
   * Capacity 49 is the exact length of the returned label.
   */
  override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("ProductBasedOfferRefreshDto")
          .append(')')
          }

  override fun fromJson(reader: JsonReader): ProductBasedOfferRefreshDto {
    var localOffer: ProductOfferDto? = null
    var localValidFrom: String? = null
    var localTravelers: TravelersDto? = null
    var localTravelClass: String? = null
    var localPromoCode: String? = null
    // Every bit starts set, and a set bit at parameter position n tells the defaults constructor
    // to use that parameter's default; only promoCode's bit 4 is ever cleared here.
    var localHandledMask = -1
    reader.beginObject()

    loop@ while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A repeated key overwrites the earlier value; an explicit null for offer, travelers or
        // travelClass fails at once, while an absent one fails only after the whole object is
        // read.
        0 -> localOffer = offerAdapter.fromJson(reader) ?:
            throw unexpectedNull("offer", "offer", reader)
        1 -> localValidFrom = stringAdapter.fromJson(reader)
        2 -> localTravelers = travelersAdapter.fromJson(reader) ?:
            throw unexpectedNull("travelers", "travelers", reader)
        3 -> localTravelClass = travelClassAdapter.fromJson(reader) ?:
            throw unexpectedNull("travelClass", "travelClass", reader)
        4 -> {
          localPromoCode = stringAdapter.fromJson(reader)
          // Unset the bit in the mask
          localHandledMask = localHandledMask and 0xFFFFFFEF.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    // This is -1 with bit 4 (0x10) cleared, so promoCode was read, every argument is known, and
    // the plain constructor is called.
    if (localHandledMask == 0xFFFFFFEF.toInt()) {
      // Calling all primary constructor parameters, have handled all non-nullable/default params
      // accordingly.
      return ProductBasedOfferRefreshDto(
          if (localOffer == null) throw missingProperty("offer", "offer", reader) else localOffer,
          localValidFrom,
          if (localTravelers == null) throw missingProperty("travelers", "travelers", reader) else localTravelers,
          if (localTravelClass == null) throw missingProperty("travelClass", "travelClass", reader) else localTravelClass,
          localPromoCode)
    }

    // Defaulted params path, have to specify defaults rather than re-marshal default-sourced values
    // back in
    // Prefer resolved constructor if it exists
    val localConstructorVal = constructorRef ?: ProductBasedOfferRefreshDto::class
      .java.getDeclaredConstructor(ProductOfferDto::class.java, String::class.java,
           TravelersDto::class.java, String::class.java, String::class.java,
           Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
      .also { constructorRef = it }
    // Example: a body without promoCode leaves the mask at -1, so the class fills promoCode from
    // its own default; the trailing null fills the marker parameter.
    return localConstructorVal.newInstance(
        if (localOffer == null) throw missingProperty("offer", "offer", reader) else localOffer,
        localValidFrom,
        if (localTravelers == null) throw missingProperty("travelers", "travelers", reader) else localTravelers,
        if (localTravelClass == null) throw missingProperty("travelClass", "travelClass", reader) else localTravelClass,
        localPromoCode,
        localHandledMask,
        null)
  }

  override fun toJson(writer: JsonWriter, value_: ProductBasedOfferRefreshDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("offer")
    offerAdapter.toJson(writer, value_.offer)

    writer.name("validFrom")
    stringAdapter.toJson(writer, value_.validFrom)

    writer.name("travelers")
    travelersAdapter.toJson(writer, value_.travelers)

    writer.name("travelClass")
    travelClassAdapter.toJson(writer, value_.travelClass)

    writer.name("promoCode")
    stringAdapter.toJson(writer, value_.promoCode)

    writer.endObject()
  }
}
