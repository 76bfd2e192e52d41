/*
 * Moshi adapter between a JSON object and TripDto that handles the seven constructor properties
 * plus the derived externalState and lastChangeTimestamp. fromJson gathers all values into locals
 * and builds the TripDto. It then applies the derived values through their setters, which
 * overwrite state and lastChangeDate. toJson writes all nine names, so its output, when read back,
 * passes through the same overrides. The connection and needsRefresh properties are never read or
 * written here.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class TripDtoJsonAdapter(moshi: Moshi) : JsonAdapter<TripDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of(
      "appId",
      "reconstructionContext",
      "subscriptionId",
      "ticketIds",
      "lastChangeDate",
      "deleted",
      "state",
      "externalState",
      "lastChangeTimestamp"
  )
  /**
   * Used only for the required appId and reconstructionContext, so a JSON null for either of them
   * throws.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "appId")
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "subscriptionId")
  private val ticketIdsAdapter: JsonAdapter<Set<String>?> =
      moshi.adapter(Types.newParameterizedType(Set::class.java, String::class.java), emptySet(), "ticketIds")
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "deleted")
  private val tripStateAdapter: JsonAdapter<TripDto.ExternalState> =
      moshi.adapter(TripDto.ExternalState::class.java, emptySet(), "externalState")
  /**
   * The boxed Long type lets lastChangeTimestamp be read and written as null.
   */
  private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "lastChangeTimestamp")

  override fun fromJson(reader: JsonReader): TripDto {
    var appId: String? = null
    var reconstructionContext: String? = null
    var subscriptionId: String? = null
    var ticketIds: Set<String>? = null
    var lastChangeDate: String? = null
    var deleted: Boolean? = null
    var state: String? = null
    var externalState: TripDto.ExternalState? = null
    var lastChangeTimestamp: Long? = null
    // Tells an absent lastChangeTimestamp apart from an explicit null, because an explicit null
    // still has to be applied, and applying it clears lastChangeDate.
    var lastChangeTimestampRead: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null throws unexpectedNull here; a key that is missing altogether is caught
        // after the loop by missingProperty instead.
        0 -> appId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("appId", "appId", reader)
        1 -> reconstructionContext = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("reconstructionContext", "reconstructionContext", reader)
        2 -> subscriptionId = nullableStringAdapter.fromJson(reader)
        3 -> ticketIds = ticketIdsAdapter.fromJson(reader)
        4 -> lastChangeDate = nullableStringAdapter.fromJson(reader)
        5 -> deleted = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deleted", "deleted", reader)
        6 -> state = nullableStringAdapter.fromJson(reader)
        // externalState is not nullable, so an explicit null throws even though the key itself is
        // optional.
        7 -> externalState = tripStateAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("externalState", "externalState", reader)
        8 -> {
          lastChangeTimestampRead = true
          lastChangeTimestamp = longAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return TripDto(
        appId = appId ?: throw Util.missingProperty("appId", "appId", reader),
        reconstructionContext = reconstructionContext ?: throw Util.missingProperty(
            "reconstructionContext",
            "reconstructionContext",
            reader
        ),
        subscriptionId = subscriptionId,
        ticketIds = ticketIds,
        lastChangeDate = lastChangeDate,
        deleted = deleted ?: throw Util.missingProperty("deleted", "deleted", reader),
        state = state
    ).apply {
      // If externalState is absent, this reassigns the value derived from state, so a null or
      // unrecognised state such as "foo" is rewritten as "REGULAR". If it is present, it replaces
      // whatever "state" held, because its setter writes state.
      this.externalState = externalState ?: this.externalState
      // This runs after construction, so a timestamp that was read overrides lastChangeDate no
      // matter which key came first in the JSON.
      if (lastChangeTimestampRead) this.lastChangeTimestamp = lastChangeTimestamp
    }
  }

  override fun toJson(writer: JsonWriter, value: TripDto?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("appId")
    stringAdapter.toJson(writer, value.appId)
    writer.name("reconstructionContext")
    stringAdapter.toJson(writer, value.reconstructionContext)
    writer.name("subscriptionId")
    nullableStringAdapter.toJson(writer, value.subscriptionId)
    writer.name("ticketIds")
    ticketIdsAdapter.toJson(writer, value.ticketIds)
    writer.name("lastChangeDate")
    nullableStringAdapter.toJson(writer, value.lastChangeDate)
    writer.name("deleted")
    booleanAdapter.toJson(writer, value.deleted)
    writer.name("state")
    nullableStringAdapter.toJson(writer, value.state)
    writer.name("externalState")
    // The value is derived from state, so a null or unknown state is written as REGULAR.
    tripStateAdapter.toJson(writer, value.externalState)
    writer.name("lastChangeTimestamp")
    longAdapter.toJson(writer, value.lastChangeTimestamp)
    writer.endObject()
  }

  override fun toString(): String {
    return buildString(29) {
      append("GeneratedJsonAdapter(").append("TripDto").append(')')
    }
  }
}
