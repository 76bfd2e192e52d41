/*
 * Moshi adapter that converts between a JSON object with "me" and "others" and a TravelersDto.
 * fromJson records which keys appeared in a bit mask. When both keys are present it calls the
 * constructor directly. Otherwise it reflectively calls Kotlin's default-argument constructor with
 * that mask, so any missing property takes its declared default. toJson always writes both names.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TravelersDtoJsonAdapter(moshi: Moshi) : JsonAdapter<TravelersDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("me", "others")
  private val travelerAdapter: JsonAdapter<TravelerDto> = moshi.adapter(TravelerDto::class.java, emptySet(), "me")
  private val othersAdapter: JsonAdapter<List<TravelerDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, TravelerDto::class.java), emptySet(), "others")

  /**
   * Caches the default-argument constructor lookup; it is volatile so other threads see the cached
   * value, and a race between threads only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<TravelersDto>? = null

  override fun fromJson(reader: JsonReader): TravelersDto {
    var me: TravelerDto? = null
    var others: List<TravelerDto>? = null
    // Each property read clears its bit; the remaining bits select the constructor defaults.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          me = travelerAdapter.fromJson(reader)
          mask = mask and 1.inv()
        }
        1 -> {
          others = othersAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("others", "others", reader)
          mask = mask and 2.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -4 means bits 0 and 1 were both cleared (-1 and not 1 and not 2). If only "me" was seen the
    // mask is -2, so the reflective path below lets "others" take its default.
    if (mask == -4) {
      return TravelersDto(
          me = me,
          others = others as List<TravelerDto>
      )
    }
    val localConstructor: Constructor<TravelersDto> = this.constructorRef
        ?: TravelersDto::class.java.getDeclaredConstructor(
            TravelerDto::class.java,
            List::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { this.constructorRef = it }
    return localConstructor.newInstance(me, others, mask, null)
  }

  override fun toJson(writer: JsonWriter, value: TravelersDto?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("me")
    travelerAdapter.toJson(writer, value.me)
    writer.name("others")
    othersAdapter.toJson(writer, value.others)
    writer.endObject()
  }

  override fun toString(): String {
    return buildString(34) {
      append("GeneratedJsonAdapter(").append("TravelersDto").append(')')
    }
  }
}
