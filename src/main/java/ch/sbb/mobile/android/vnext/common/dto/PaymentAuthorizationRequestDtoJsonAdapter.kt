/*
 * Reads and writes PaymentAuthorizationRequestDto, three of whose four properties have Kotlin
 * default values. fromJson records which of those defaultable keys were present in a bit mask.
 * When all three appeared, it calls the normal constructor. Otherwise it calls Kotlin's synthetic
 * defaults constructor through reflection, so absent fields receive their declared defaults.
 * toJson writes all four keys in declaration order.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PaymentAuthorizationRequestDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PaymentAuthorizationRequestDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("email",
      "datatransPaymentMethodType", "purchaseAfterDepartureApproved", "offer")

  /**
   * Shared by email and datatransPaymentMethodType, both of which are nullable.
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "email")

  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "purchaseAfterDepartureApproved")

  private val productOfferDtoAdapter: JsonAdapter<ProductOfferDto?> =
      moshi.adapter(ProductOfferDto::class.java, emptySet(), "offer")

  /**
   * Cached after the first reflective lookup. It is volatile so other threads see the stored
   * constructor; a race only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<PaymentAuthorizationRequestDto>? = null

  override fun fromJson(reader: JsonReader): PaymentAuthorizationRequestDto {
    var email: String? = null
    var datatransPaymentMethodType: String? = null
    var purchaseAfterDepartureApproved: Boolean? = null
    var offer: ProductOfferDto? = null
    // All bits start set. Bit n still set means parameter n was absent and should take its
    // default, so each present defaultable key clears its own bit.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          email = stringAdapter.fromJson(reader)
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          datatransPaymentMethodType = stringAdapter.fromJson(reader)
          mask = mask and 0xfffffffd.toInt()
        }
        // Has no mask bit because this parameter has no default and is checked separately.
        2 -> {
          purchaseAfterDepartureApproved = booleanAdapter.fromJson(reader)
                  ?: throw Util.unexpectedNull("purchaseAfterDepartureApproved",
                          "purchaseAfterDepartureApproved", reader)
        }
        3 -> {
          offer = productOfferDtoAdapter.fromJson(reader)
          // Clears bit 3. Bit 2 belongs to purchaseAfterDepartureApproved and stays set.
          mask = mask and 0xfffffff7.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        
      }
    }
    reader.endObject()
    // This is -1 with bits 0, 1 and 3 cleared, meaning every defaultable key was seen and no
    // defaults are needed.
    if (mask == 0xfffffff4.toInt()) {
      return PaymentAuthorizationRequestDto(
          email = email,
          datatransPaymentMethodType = datatransPaymentMethodType,
          purchaseAfterDepartureApproved = purchaseAfterDepartureApproved ?: throw
              Util.missingProperty("purchaseAfterDepartureApproved", "purchaseAfterDepartureApproved",
              reader),
          offer = offer
      )
    }
    val localConstructorRef = this.constructorRef
    // The signature is the four properties, then the int mask, then the marker type that
    // distinguishes this constructor.
    val constructor: Constructor<PaymentAuthorizationRequestDto> = localConstructorRef ?:
        PaymentAuthorizationRequestDto::class.java.getDeclaredConstructor(String::class.java,
        String::class.java, Boolean::class.javaPrimitiveType, ProductOfferDto::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it
        }
    // For example, {"purchaseAfterDepartureApproved":true} leaves mask at -1, so email,
    // datatransPaymentMethodType and offer get their defaults. The trailing null fills the marker
    // argument.
    return constructor.newInstance(
        email,
        datatransPaymentMethodType,
        purchaseAfterDepartureApproved ?: throw Util.missingProperty("purchaseAfterDepartureApproved",
            "purchaseAfterDepartureApproved", reader),
        offer,
        mask,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value_: PaymentAuthorizationRequestDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("email")
    stringAdapter.toJson(writer, value_.email)
    writer.name("datatransPaymentMethodType")
    stringAdapter.toJson(writer, value_.datatransPaymentMethodType)
    writer.name("purchaseAfterDepartureApproved")
    booleanAdapter.toJson(writer, value_.purchaseAfterDepartureApproved)
    writer.name("offer")
    productOfferDtoAdapter.toJson(writer, value_.offer)
    writer.endObject()
  }

  /**
   * 52 is 21 prefix characters plus 30 for the type name plus 1 for the parenthesis.
   */
  override fun toString(): String = buildString(52) {
      append("GeneratedJsonAdapter(").append("PaymentAuthorizationRequestDto").append(')') }
}
