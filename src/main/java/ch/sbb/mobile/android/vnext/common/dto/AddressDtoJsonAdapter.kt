/*
 * Converts AddressDto to and from a JSON object with five optional string keys, all served by one
 * shared string adapter. fromJson stores each value it meets and records the key in mask0. It then
 * chooses between the direct constructor and the cached reflective defaults constructor. toJson
 * always writes all five keys in the same order.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AddressDtoJsonAdapter(moshi: Moshi) : JsonAdapter<AddressDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("additionalAddressLine","country","city","postalCode"
      ,"street")
  /**
   * One adapter serves all five fields because each one is a nullable String.
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "additionalAddressLine")


  /**
   * Cached after the first lookup; volatile so the cached value is visible across threads.
   */
  @Volatile
  private var constructorRef: Constructor<AddressDto>? = null

  override fun fromJson(reader: JsonReader): AddressDto {
    var localConstructor: Constructor<AddressDto>?
    reader.beginObject()
    // A set bit tells the defaults constructor to use that parameter's default value.
    var mask0 = -1
    var additionalAddressLine: String? = null
    var country: String? = null
    var city: String? = null
    var postalCode: String? = null
    var street: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          additionalAddressLine = stringAdapter.fromJson(reader)
          // Bits 0x1 to 0x10 follow the order of options; a JSON null still clears the bit and
          // stores null.
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          country = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          city = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          postalCode = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0x8.inv()
        }
        4 -> {
          street = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0x10.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // ~0x1f means all five keys appeared; any missing key sends construction through the defaults
    // constructor below.
    if (mask0 == 0x1f.inv()){
      return AddressDto(
          additionalAddressLine = additionalAddressLine,
          country = country,
          city = city,
          postalCode = postalCode,
          street = street
      )
    }
      localConstructor = constructorRef
      if (localConstructor == null) {
          localConstructor = AddressDto::class.java.getDeclaredConstructor(String::class.java,
              String::class.java, String::class.java, String::class.java, String::class.java,
              Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
          this.constructorRef = localConstructor
      }
    // Example: a body with only city gives mask0 = -1 and ~0x4 = -5, so the other four bits stay
    // set and those fields take their default null. Since every default is null, both paths yield
    // the same values.
    return localConstructor.newInstance(
        additionalAddressLine, country, city, postalCode, street, mask0, null)
  }


  override fun toJson(writer: JsonWriter, value: AddressDto?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("additionalAddressLine")
    stringAdapter.toJson(writer, value.additionalAddressLine)
    writer.name("country")
    stringAdapter.toJson(writer, value.country)
    writer.name("city")
    stringAdapter.toJson(writer, value.city)
    writer.name("postalCode")
    stringAdapter.toJson(writer, value.postalCode)
    writer.name("street")
    stringAdapter.toJson(writer, value.street)
    writer.endObject()
  }

  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("AddressDto").append(')')
    }
}
