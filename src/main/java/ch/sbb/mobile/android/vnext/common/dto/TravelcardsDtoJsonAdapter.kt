/*
 * Converts TravelcardsDto to and from JSON keyed by abos and blueCardAbos, with one list adapter
 * parsing both. Both lists are non-null, so an explicit JSON null fails, while an absent key falls
 * back to the data class default. fromJson records which keys were seen in a bit mask. It then
 * uses the plain constructor, or a cached synthetic constructor that fills in defaults for fields
 * never seen.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class TravelcardsDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<TravelcardsDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("abos", "blueCardAbos")

  private val listOfTravelerAboDtoAdapter:
      JsonAdapter<List<TravelerAboDto>> = moshi.adapter(Types.newParameterizedType(List::class.java,
      TravelerAboDto::class.java), emptySet(), "abos")

  // Cached synthetic constructor that applies the default values for absent fields
  @Volatile
  private var constructorRef: Constructor<TravelcardsDto>? = null

  override fun fromJson(reader: JsonReader): TravelcardsDto {
    // Starts with all bits set. Bit 0 is cleared when abos is read and bit 1 when blueCardAbos is
    // read, so a bit still set marks a field to default.
    var mask = -1
    var abos: List<TravelerAboDto>? = null
    var blueCardAbos: List<TravelerAboDto>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A present key with a null value throws a JsonDataException naming the field instead of
          // using the default.
          abos = listOfTravelerAboDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("abos", "abos", reader)
          mask = mask and 1.inv()
        }
        1 -> {
          blueCardAbos =
              listOfTravelerAboDtoAdapter.fromJson(reader) ?: 
              throw Util.unexpectedNull("blueCardAbos", "blueCardAbos", reader)
          mask = mask and 2.inv()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -4 means both bits were cleared (-1 and not 1 and not 2 ends in binary 00), so both lists
    // were read and the casts cannot meet null.
    if (mask == -4) {
      return TravelcardsDto(
          abos as List<TravelerAboDto>,
          blueCardAbos as List<TravelerAboDto>,
          )
    }
    // Reached when a key was missing. For example, reading only abos leaves mask -2 with bit 1
    // set, so blueCardAbos becomes emptyList(). Two threads may both look up the constructor, and
    // either stored result works.
    val localConstructor: Constructor<TravelcardsDto> = this.constructorRef
        ?: TravelcardsDto::class.java.getDeclaredConstructor(List::class.java, List::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // The trailing null fills the marker parameter that only tells this synthetic signature apart.
    return localConstructor.newInstance(abos, blueCardAbos, mask, null)
  }

  override fun toJson(writer: JsonWriter, value_: TravelcardsDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("abos")
    listOfTravelerAboDtoAdapter.toJson(writer, value_.abos)
    writer.name("blueCardAbos")
    listOfTravelerAboDtoAdapter.toJson(writer, value_.blueCardAbos)
    writer.endObject()
  }

  /**
   * 36 is 21 for "GeneratedJsonAdapter(", plus 14 for "TravelcardsDto", plus 1 for ')'.
   */
  override fun toString(): String = buildString(36) {
    append("GeneratedJsonAdapter(").append("TravelcardsDto").append(')')
  }
}
