/*
 * Converts CommutingRouteTripsHeaderDto to and from a JSON object with six required keys. It reads
 * Direction, DayOfWeek and List<DayOfWeek> through adapters obtained from the Moshi instance, and
 * all three strings through one shared String adapter. fromJson stores each value as its key
 * appears and throws unexpectedNull as soon as a key holds null. It skips keys outside the options
 * list, and after endObject it throws missingProperty for the first absent key in declaration
 * order. toJson writes the keys in the same order as options.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types.newParameterizedType
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import java.time.DayOfWeek
import app.model.Direction

class CommutingRouteTripsHeaderDtoJsonAdapter(moshi: Moshi) :
  JsonAdapter<CommutingRouteTripsHeaderDto>() {

  private val options: JsonReader.Options = JsonReader.Options.of("direction",
      "occurrenceDayOfWeek",
      "daysOfWeek",
      "fromName",
      "toName",
      "occurrenceDate")

  private val directionAdapter: JsonAdapter<Direction> = moshi.adapter(Direction::class.java,
      emptySet(), "direction")

  /**
   * How a DayOfWeek is spelled in JSON depends on the adapter this Moshi instance returns for the
   * enum type, not on this class.
   */
  private val dayOfWeekAdapter: JsonAdapter<DayOfWeek> = moshi.adapter(DayOfWeek::class.java,
      emptySet(), "occurrenceDayOfWeek")

  private val listOfDayOfWeekAdapter: JsonAdapter<List<DayOfWeek>> =
      moshi.adapter(newParameterizedType(List::class.java, DayOfWeek::class.java), emptySet(),
      "daysOfWeek")

  /**
   * One non-null String adapter is reused for fromName, toName and occurrenceDate.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "fromName")

  override fun fromJson(reader: JsonReader): CommutingRouteTripsHeaderDto {
    var direction: Direction? = null
    var occurrenceDayOfWeek: DayOfWeek? = null
    var daysOfWeek: List<DayOfWeek>? = null
    var fromName: String? = null
    var toName: String? = null
    var occurrenceDate: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // The indices follow the order of options, from 0 for direction to 5 for occurrenceDate; -1
      // means the key is not listed.
      when (reader.selectName(options)) {
        0 -> direction = directionAdapter.fromJson(reader) ?: throw unexpectedNull("direction",
            "direction", reader)
        1 -> occurrenceDayOfWeek = dayOfWeekAdapter.fromJson(reader) ?: throw
            unexpectedNull("occurrenceDayOfWeek", "occurrenceDayOfWeek", reader)
        2 -> daysOfWeek = listOfDayOfWeekAdapter.fromJson(reader) ?: throw
            unexpectedNull("daysOfWeek", "daysOfWeek", reader)
        3 -> fromName = stringAdapter.fromJson(reader) ?: throw unexpectedNull("fromName",
            "fromName", reader)
        4 -> toName = stringAdapter.fromJson(reader) ?: throw unexpectedNull("toName", "toName",
            reader)
        5 -> occurrenceDate = stringAdapter.fromJson(reader) ?: throw
            unexpectedNull("occurrenceDate", "occurrenceDate", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: an object with every key except toName gets through the loop, then fails here with
    // missingProperty for toName. occurrenceDate is kept as a raw string and not parsed.
    return CommutingRouteTripsHeaderDto(direction ?: throw missingProperty("direction", "direction",
        reader),
        occurrenceDayOfWeek ?: throw missingProperty("occurrenceDayOfWeek", "occurrenceDayOfWeek",
        reader),
        daysOfWeek ?: throw missingProperty("daysOfWeek", "daysOfWeek", reader),
        fromName ?: throw missingProperty("fromName", "fromName", reader),
        toName ?: throw missingProperty("toName", "toName", reader),
        occurrenceDate ?: throw missingProperty("occurrenceDate", "occurrenceDate", reader))
  }

  override fun toJson(writer: JsonWriter, value: CommutingRouteTripsHeaderDto?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("direction")
    directionAdapter.toJson(writer, value.direction)
    writer.name("occurrenceDayOfWeek")
    dayOfWeekAdapter.toJson(writer, value.occurrenceDayOfWeek)
    writer.name("daysOfWeek")
    listOfDayOfWeekAdapter.toJson(writer, value.daysOfWeek)
    writer.name("fromName")
    stringAdapter.toJson(writer, value.fromName)
    writer.name("toName")
    stringAdapter.toJson(writer, value.toName)
    writer.name("occurrenceDate")
    stringAdapter.toJson(writer, value.occurrenceDate)
    writer.endObject()
  }

  /**
   * The capacity of 50 is exactly 21 + 28 + 1 characters of the returned text.
   */
  override fun toString(): String = buildString(50) {
      append("GeneratedJsonAdapter(").append("CommutingRouteTripsHeaderDto").append(')')
    }
}
