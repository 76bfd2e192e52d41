/*
 * Converts InvoiceOfficeDto to and from a JSON object with the five keys in options, using Moshi
 * adapters created once in the constructor. fromJson gathers each value into a local and records
 * in a bit mask whether costCenters was read. It then builds the result either with the plain
 * constructor or with a reflective constructor that takes the mask. That reflective constructor is
 * looked up once and cached in constructorRef. toJson writes the same keys back in a fixed order.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class InvoiceOfficeDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<InvoiceOfficeDto>() {
  /**
   * selectName returns a key's position in this list, so the order here fixes the branch numbers
   * in fromJson; any other key gives -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "invoiceOfficeId", "name", "costCenters", "paymentType", "paymentMethod")

  /**
   * One String adapter serves invoiceOfficeId, name and paymentType alike.
   */
  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "invoiceOfficeId")

  private val costCentersAdapter: JsonAdapter<List<CostCenterDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, CostCenterDto::class.java), emptySet(), "costCenters")

  private val paymentMethodAdapter: JsonAdapter<PaymentMethodDto> =
      moshi.adapter(PaymentMethodDto::class.java, emptySet(), "paymentMethod")

  @Volatile
  private var constructorRef: Constructor<InvoiceOfficeDto>? = null

  override fun fromJson(reader: JsonReader): InvoiceOfficeDto {
    // initialize parameters that are not-null at the end.
    var invoiceOfficeId: String? = null
    var name: String? = null
    var costCenters: List<CostCenterDto>? = null
    var paymentType: String? = null
    var paymentMethod: PaymentMethodDto? = null
    // a cleared bit marks a parameter with a default value that was read
    var mask0 = -1

    reader.beginObject()
    while (reader.hasNext()) {
      // A key that appears twice overwrites the earlier value, and an explicit JSON null for a
      // required string throws here rather than at the missing-property check.
      when (reader.selectName(options)) {
        0 -> invoiceOfficeId =
            stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("invoiceOfficeId", "invoiceOfficeId", reader)
        1 -> name =
            stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
        2 -> {
          costCenters =
              costCentersAdapter.fromJson(reader) ?: throw Util.unexpectedNull("costCenters", "costCenters", reader)
          // Clearing bit 2 turns -1 into -5, marking that costCenters needs no default.
          mask0 = mask0 and (1 shl 2).inv()
        }
        3 -> paymentType =
            stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("paymentType", "paymentType", reader)
        // paymentMethod accepts null and has no mask bit, so it is passed on exactly as read.
        4 -> paymentMethod =
            paymentMethodAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The mask equals -5 only when costCenters was read; the cast below holds because a null list
    // already threw in branch 2.
    if (mask0 == (1 shl 2).inv()) {
      // every parameter with a default value was read, so the primary constructor is used
      return InvoiceOfficeDto(
          invoiceOfficeId ?: throw Util.missingProperty("invoiceOfficeId", "invoiceOfficeId", reader),
          name ?: throw Util.missingProperty("name", "name", reader),
          costCenters as List<CostCenterDto>,
          paymentType ?: throw Util.missingProperty("paymentType", "paymentType", reader),
          paymentMethod
      )
    }
    // otherwise the synthetic defaults constructor fills in the missing values
    val localConstructor: Constructor<InvoiceOfficeDto> = this.constructorRef
        ?: InvoiceOfficeDto::class.java.getDeclaredConstructor(String::class.java, String::class.java,
            List::class.java, String::class.java, PaymentMethodDto::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // When costCenters is absent, mask0 stays -1 and costCenters is null, so the set bit 2 asks
    // for the default; the trailing null fills the marker parameter.
    return localConstructor.newInstance(
        invoiceOfficeId ?: throw Util.missingProperty("invoiceOfficeId", "invoiceOfficeId", reader),
        name ?: throw Util.missingProperty("name", "name", reader),
        costCenters,
        paymentType ?: throw Util.missingProperty("paymentType", "paymentType", reader),
        paymentMethod,
        mask0,
        null
    )
  }

  /**
   * Only non-null values are accepted, and keys are written in the same order as options.
   */
  override fun toJson(writer: JsonWriter, value_: InvoiceOfficeDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("invoiceOfficeId")
    stringAdapter.toJson(writer, value_.invoiceOfficeId)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("costCenters")
    costCentersAdapter.toJson(writer, value_.costCenters)
    writer.name("paymentType")
    stringAdapter.toJson(writer, value_.paymentType)
    writer.name("paymentMethod")
    paymentMethodAdapter.toJson(writer, value_.paymentMethod)
    writer.endObject()
  }

  /**
   * Capacity 38 is the exact length: 21 characters of prefix, 16 of type name and 1 closing
   * parenthesis.
   */
  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("InvoiceOfficeDto").append(')')
  }
}
