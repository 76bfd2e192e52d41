/*
 * Converts between JSON objects and FeatureInfoDto with Moshi, reading five known keys and
 * skipping any others. fromJson first gathers each value into a local variable. It records in a
 * bit mask which parameters with defaults were seen. It then calls either the plain constructor or
 * a defaults constructor found by reflection and cached in constructorRef. toJson writes all five
 * keys back in a fixed order through the same per-type adapters.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class FeatureInfoDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<FeatureInfoDto>() {
  /**
   * selectName returns the index of the matched name in this list, so this order fixes the branch
   * numbers 0 to 4 in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("enabled", "id", "errorTitle",
      "errorMessage", "configs")

  private val enabledAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "enabled")

  private val idAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

  /**
   * Shared by errorTitle and errorMessage. Its nullable type lets both keep a JSON null, whereas
   * enabled, id and configs throw on one.
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "errorTitle")

  private val configsAdapter: JsonAdapter<Map<String, String>> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      String::class.java), emptySet(), "configs")

  @Volatile
  private var constructorRef: Constructor<FeatureInfoDto>? = null

  public override fun fromJson(reader: JsonReader): FeatureInfoDto {
    var enabled: Boolean? = null
    var id: String? = null
    var errorTitle: String? = null
    var errorMessage: String? = null
    var configs: Map<String, String>? = null
    // Starts with every bit set. Bits 2, 3 and 4 are cleared when errorTitle, errorMessage or
    // configs is read. Bits 0 and 1 are never cleared because enabled and id have no default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          enabled = enabledAdapter.fromJson(reader)
          // A key that is present with a null value is rejected here; a key that is absent
          // entirely is caught later by missingProperty.
          if (enabled == null) throw Util.unexpectedNull("enabled", "enabled", reader)
        }
        1 -> {
          id = idAdapter.fromJson(reader)
          if (id == null) throw Util.unexpectedNull("id", "id", reader)
        }
        2 -> {
          errorTitle = stringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 2).inv()
        }
        3 -> {
          errorMessage = stringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 3).inv()
        }
        4 -> {
          configs = configsAdapter.fromJson(reader)
          if (configs == null) throw Util.unexpectedNull("configs", "configs", reader)
          mask0 = mask0 and (1 shl 4).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffe3 is all ones except bits 2, 3 and 4, so it matches only when all three defaulted
    // keys were read. Example: JSON without configs leaves mask0 at 0xfffffff3, so the else branch
    // runs.
    return if (mask0 == 0xffffffe3.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      FeatureInfoDto(
          enabled = enabled ?: throw Util.missingProperty("enabled", "enabled", reader),
          id = id ?: throw Util.missingProperty("id", "id", reader),
          errorTitle = errorTitle,
          errorMessage = errorMessage,
          configs = configs as Map<String, String>
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<FeatureInfoDto> = this.constructorRef ?:
          FeatureInfoDto::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
          String::class.java, String::class.java, String::class.java, Map::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      // The mask tells the synthetic constructor which parameters to replace with FeatureInfoDto's
      // defaults, and the final null fills the marker slot. A missing enabled or id still throws
      // while the arguments are evaluated, before the call.
      localConstructor.newInstance(
          enabled ?: throw Util.missingProperty("enabled", "enabled", reader),
          id ?: throw Util.missingProperty("id", "id", reader),
          errorTitle,
          errorMessage,
          configs,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: FeatureInfoDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every key is written on each call, in the same order as the options list.
    writer.beginObject()
    writer.name("enabled")
    enabledAdapter.toJson(writer, value_.enabled)
    writer.name("id")
    idAdapter.toJson(writer, value_.id)
    writer.name("errorTitle")
    stringAdapter.toJson(writer, value_.errorTitle)
    writer.name("errorMessage")
    stringAdapter.toJson(writer, value_.errorMessage)
    writer.name("configs")
    configsAdapter.toJson(writer, value_.configs)
    writer.endObject()
  }

  /**
   * The capacity 36 is the exact length of GeneratedJsonAdapter(FeatureInfoDto): 21 + 14 + 1
   * characters.
   */
  public override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("FeatureInfoDto").append(')') }
}
