/*
 * Reads and writes FeatureInfoListDto as a JSON object with one features array, skipping unknown
 * keys. Each element goes through the list adapter that Moshi builds for FeatureInfoDto. When
 * features is absent, the defaults constructor is looked up by reflection and cached in
 * constructorRef. That constructor then fills in the class's empty-list default.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class FeatureInfoListDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<FeatureInfoListDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("features")

  private val featuresAdapter: JsonAdapter<List<FeatureInfoDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, FeatureInfoDto::class.java),
      emptySet(), "features")

  @Volatile
  private var constructorRef: Constructor<FeatureInfoListDto>? = null

  public override fun fromJson(reader: JsonReader): FeatureInfoListDto {
    var features: List<FeatureInfoDto>? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          features = featuresAdapter.fromJson(reader)
          if (features == null) throw Util.unexpectedNull("features", "features", reader)
          // Bit 0 tracks features, the only parameter, which has a default. An explicit null has
          // already thrown above instead of falling back to the empty list.
          mask0 = mask0 and (1 shl 0).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffe means bit 0 was cleared, that is, features was present. For {} the mask stays -1,
    // so the else branch runs and the default emptyList() is used.
    return if (mask0 == 0xfffffffe.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      FeatureInfoListDto(
          features = features as List<FeatureInfoDto>
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<FeatureInfoListDto> = this.constructorRef ?:
          FeatureInfoListDto::class.java.getDeclaredConstructor(List::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      // The arguments follow the synthetic signature: the list, which is null when absent, then
      // the mask whose set bit 0 selects the default, then null for the marker parameter.
      localConstructor.newInstance(
          features,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: FeatureInfoListDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("features")
    featuresAdapter.toJson(writer, value_.features)
    writer.endObject()
  }

  /**
   * 40 is exactly the length of GeneratedJsonAdapter(FeatureInfoListDto): 21 + 18 + 1 characters.
   */
  public override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("FeatureInfoListDto").append(')') }
}
