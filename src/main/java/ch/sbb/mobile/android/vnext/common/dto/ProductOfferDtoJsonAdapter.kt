/*
 * Converts ProductOfferDto to and from JSON objects with Moshi, passing each property to a
 * per-type adapter taken from the Moshi instance at construction. fromJson reads keys in any order
 * into local variables and keeps a bit mask of which defaulted parameters were actually present.
 * It then calls either the primary constructor or, when any of those parameters is missing, a
 * defaults constructor that is found by reflection and cached in constructorRef. toJson writes all
 * 25 properties in a fixed order. Nested fellowPassengerOffers go through whatever adapter Moshi
 * resolves for ProductOfferDto.
 */
package ch.sbb.mobile.android.vnext.common.dto

import java.lang.reflect.Constructor
import java.math.BigDecimal
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

@OptIn(ExperimentalStdlibApi::class)
public class ProductOfferDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ProductOfferDto>() {
  /**
   * The position of each name is the index that selectName returns and that fromJson's when
   * branches match on, so reordering or inserting a name here means renumbering those branches.
   * Keys that are not listed come back as -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("offerId", "productId",
      "processId", "passengerId", "mainLine", "subLine", "lastName", "firstName", "dateOfBirth",
      "travelClass", "travelDay", "travelTime", "tripType", "halfPrice", "qualityOfService",
      "leadingCityArea", "tailingCityArea", "price", "warning", "dayValidityAdjustableFrom",
      "dayValidityAdjustableUntil", "checkSum", "fellowPassengerOffers", "trip", "promotion")

  /**
   * One String adapter serves every string property; the "offerId" argument only names the field
   * when Moshi describes a failed adapter lookup.
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "offerId")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "halfPrice")

  private val bigDecimalAdapter: JsonAdapter<BigDecimal?> = moshi.adapter(BigDecimal::class.java,
      emptySet(), "price")

  private val listOfProductOfferDtoAdapter: JsonAdapter<List<ProductOfferDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ProductOfferDto::class.java),
      emptySet(), "fellowPassengerOffers")

  private val connectionReferenceDtoAdapter: JsonAdapter<ConnectionReferenceDto?> =
      moshi.adapter(ConnectionReferenceDto::class.java, emptySet(), "trip")

  private val promotionDtoAdapter: JsonAdapter<PromotionDto?> = moshi.adapter(PromotionDto::class.java,
      emptySet(), "promotion")

  @Volatile
  private var constructorRef: Constructor<ProductOfferDto>? = null

  /**
   * Capacity 37 is the exact length of "GeneratedJsonAdapter(ProductOfferDto)".
   */
  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("ProductOfferDto").append(')')
  }

  /**
   * Strings, price, trip and promotion are stored as read, with no null check, while a JSON null
   * for halfPrice, leadingCityArea, tailingCityArea or fellowPassengerOffers throws via
   * Util.unexpectedNull. A repeated key overwrites the earlier value.
   */
  override fun fromJson(reader: JsonReader): ProductOfferDto {
    var offerId: String? = null
    var productId: String? = null
    var processId: String? = null
    var passengerId: String? = null
    var mainLine: String? = null
    var subLine: String? = null
    var lastName: String? = null
    var firstName: String? = null
    var dateOfBirth: String? = null
    var travelClass: String? = null
    var travelDay: String? = null
    var travelTime: String? = null
    var tripType: String? = null
    // The booleans start as false, not null, because the fallback passes them to primitive boolean
    // parameters where null cannot be unboxed; if the key is missing, this value is ignored and
    // the constructor default applies.
    var halfPrice: Boolean? = false
    var qualityOfService: String? = null
    var leadingCityArea: Boolean? = false
    var tailingCityArea: Boolean? = false
    var price: BigDecimal? = null
    var warning: String? = null
    var dayValidityAdjustableFrom: String? = null
    var dayValidityAdjustableUntil: String? = null
    var checkSum: String? = null
    var fellowPassengerOffers: List<ProductOfferDto>? = null
    var trip: ConnectionReferenceDto? = null
    var promotion: PromotionDto? = null
    // Starts with all 32 bits set; each bit stands for the constructor parameter at the same index
    // and is cleared once that defaulted parameter is read. For example, halfPrice is parameter
    // index 13, so its branch clears 0x2000.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> offerId = stringAdapter.fromJson(reader)
        1 -> productId = stringAdapter.fromJson(reader)
        2 -> processId = stringAdapter.fromJson(reader)
        3 -> passengerId = stringAdapter.fromJson(reader)
        4 -> mainLine = stringAdapter.fromJson(reader)
        5 -> subLine = stringAdapter.fromJson(reader)
        6 -> lastName = stringAdapter.fromJson(reader)
        7 -> firstName = stringAdapter.fromJson(reader)
        8 -> dateOfBirth = stringAdapter.fromJson(reader)
        9 -> travelClass = stringAdapter.fromJson(reader)
        10 -> travelDay = stringAdapter.fromJson(reader)
        11 -> travelTime = stringAdapter.fromJson(reader)
        12 -> tripType = stringAdapter.fromJson(reader)
        13 -> {
          halfPrice = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("halfPrice",
              "halfPrice", reader)
          mask0 = mask0 and 0xffffdfff.toInt()
        }
        14 -> qualityOfService = stringAdapter.fromJson(reader)
        15 -> {
          leadingCityArea = booleanAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("leadingCityArea", "leadingCityArea", reader)
          mask0 = mask0 and 0xffff7fff.toInt()
        }
        16 -> {
          tailingCityArea = booleanAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("tailingCityArea", "tailingCityArea", reader)
          mask0 = mask0 and 0xfffeffff.toInt()
        }
        17 -> price = bigDecimalAdapter.fromJson(reader)
        18 -> warning = stringAdapter.fromJson(reader)
        19 -> dayValidityAdjustableFrom = stringAdapter.fromJson(reader)
        20 -> dayValidityAdjustableUntil = stringAdapter.fromJson(reader)
        21 -> checkSum = stringAdapter.fromJson(reader)
        22 -> {
          fellowPassengerOffers = listOfProductOfferDtoAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("fellowPassengerOffers", "fellowPassengerOffers", reader)
          mask0 = mask0 and 0xffbfffff.toInt()
        }
        // trip and promotion may be null yet still count as present, so an explicit JSON null
        // replaces the constructor default with null.
        23 -> {
          trip = connectionReferenceDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0xff7fffff.toInt()
        }
        24 -> {
          promotion = promotionDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0xfeffffff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfe3e5fff is all bits set except 13, 15, 16, 22, 23 and 24, meaning every defaulted
    // parameter was read and the primary constructor gets all values directly. If promotion is
    // absent, bit 24 stays set, mask0 is 0xff3e5fff and the else branch runs.
    if (mask0 == 0xfe3e5fff.toInt()) {
      // These casts cannot fail here, because a cleared bit means its branch ran and stored a
      // non-null value.
      @Suppress("UNCHECKED_CAST")
      return ProductOfferDto(
        offerId = offerId,
        productId = productId,
        processId = processId,
        passengerId = passengerId,
        mainLine = mainLine,
        subLine = subLine,
        lastName = lastName,
        firstName = firstName,
        dateOfBirth = dateOfBirth,
        travelClass = travelClass,
        travelDay = travelDay,
        travelTime = travelTime,
        tripType = tripType,
        halfPrice = halfPrice as kotlin.Boolean,
        qualityOfService = qualityOfService,
        leadingCityArea = leadingCityArea as kotlin.Boolean,
        tailingCityArea = tailingCityArea as kotlin.Boolean,
        price = price,
        warning = warning,
        dayValidityAdjustableFrom = dayValidityAdjustableFrom,
        dayValidityAdjustableUntil = dayValidityAdjustableUntil,
        checkSum = checkSum,
        fellowPassengerOffers = fellowPassengerOffers as kotlin.collections.List<ProductOfferDto>,
        trip = trip,
        promotion = promotion
      )
    } else {
      // The argument types are the 25 constructor parameters followed by an Int mask and the
      // DefaultConstructorMarker, the shape of Kotlin's constructor for default arguments; any
      // mismatch makes getDeclaredConstructor throw NoSuchMethodException.
      val localConstructor: Constructor<ProductOfferDto> = this.constructorRef ?:
          ProductOfferDto::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          Boolean::class.javaPrimitiveType, String::class.java, Boolean::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType, BigDecimal::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, List::class.java,
          ConnectionReferenceDto::class.java, PromotionDto::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Passes mask0 so the constructor uses its own default for every parameter whose bit is
      // still set; the marker argument is null.
      return localConstructor.newInstance(
        offerId,
        productId,
        processId,
        passengerId,
        mainLine,
        subLine,
        lastName,
        firstName,
        dateOfBirth,
        travelClass,
        travelDay,
        travelTime,
        tripType,
        halfPrice,
        qualityOfService,
        leadingCityArea,
        tailingCityArea,
        price,
        warning,
        dayValidityAdjustableFrom,
        dayValidityAdjustableUntil,
        checkSum,
        fellowPassengerOffers,
        trip,
        promotion,
        mask0,
        null
      )
    }
  }

  /**
   * Writes every property under the key names fromJson reads, in declaration order. A null
   * property is handed to its adapter, and whether it appears in the output depends on the
   * writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value: ProductOfferDto?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("offerId")
    stringAdapter.toJson(writer, value.offerId)
    writer.name("productId")
    stringAdapter.toJson(writer, value.productId)
    writer.name("processId")
    stringAdapter.toJson(writer, value.processId)
    writer.name("passengerId")
    stringAdapter.toJson(writer, value.passengerId)
    writer.name("mainLine")
    stringAdapter.toJson(writer, value.mainLine)
    writer.name("subLine")
    stringAdapter.toJson(writer, value.subLine)
    writer.name("lastName")
    stringAdapter.toJson(writer, value.lastName)
    writer.name("firstName")
    stringAdapter.toJson(writer, value.firstName)
    writer.name("dateOfBirth")
    stringAdapter.toJson(writer, value.dateOfBirth)
    writer.name("travelClass")
    stringAdapter.toJson(writer, value.travelClass)
    writer.name("travelDay")
    stringAdapter.toJson(writer, value.travelDay)
    writer.name("travelTime")
    stringAdapter.toJson(writer, value.travelTime)
    writer.name("tripType")
    stringAdapter.toJson(writer, value.tripType)
    writer.name("halfPrice")
    booleanAdapter.toJson(writer, value.halfPrice)
    writer.name("qualityOfService")
    stringAdapter.toJson(writer, value.qualityOfService)
    writer.name("leadingCityArea")
    booleanAdapter.toJson(writer, value.leadingCityArea)
    writer.name("tailingCityArea")
    booleanAdapter.toJson(writer, value.tailingCityArea)
    writer.name("price")
    bigDecimalAdapter.toJson(writer, value.price)
    writer.name("warning")
    stringAdapter.toJson(writer, value.warning)
    writer.name("dayValidityAdjustableFrom")
    stringAdapter.toJson(writer, value.dayValidityAdjustableFrom)
    writer.name("dayValidityAdjustableUntil")
    stringAdapter.toJson(writer, value.dayValidityAdjustableUntil)
    writer.name("checkSum")
    stringAdapter.toJson(writer, value.checkSum)
    writer.name("fellowPassengerOffers")
    listOfProductOfferDtoAdapter.toJson(writer, value.fellowPassengerOffers)
    writer.name("trip")
    connectionReferenceDtoAdapter.toJson(writer, value.trip)
    writer.name("promotion")
    promotionDtoAdapter.toJson(writer, value.promotion)
    writer.endObject()
  }
}
