/*
 * Converts AccountTicketsDto to and from a JSON object with the list keys newTickets and
 * obsoleteTicketIds. fromJson records in mask0 which keys it read. It then builds the object
 * through the plain constructor, or through Kotlin's defaults constructor when a key is missing.
 * That constructor is found by reflection and cached in constructorRef.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AccountTicketsDtoJsonAdapter(moshi: Moshi) : JsonAdapter<AccountTicketsDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("newTickets","obsoleteTicketIds")

  private val listOfTicketDtoAdapter: JsonAdapter<List<TicketDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, TicketDto::class.java), emptySet(),
      "newTickets")

  private val listOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "obsoleteTicketIds")

  /**
   * Volatile so that other threads see the cached constructor; two threads racing here may both
   * look it up, which only repeats the work.
   */
  @Volatile
  private var constructorRef: Constructor<AccountTicketsDto>? = null

  override fun fromJson(reader: JsonReader): AccountTicketsDto {
    var localConstructor: Constructor<AccountTicketsDto>?
    reader.beginObject()
    // A set bit tells the defaults constructor to use that parameter's default value.
    var mask0 = -1
      var newTickets: List<TicketDto>? = null
      var obsoleteTicketIds: List<String>? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          newTickets = listOfTicketDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("newTickets", "newTickets", reader)
          // Clearing bit 0 marks newTickets as given; a JSON null is rejected above rather than
          // falling back to the default list.
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          obsoleteTicketIds = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("obsoleteTicketIds", "obsoleteTicketIds", reader)
          mask0 = mask0 and 0x2.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // ~0x3 means both bits were cleared, so both locals hold non-null lists and the casts hold.
    if (mask0 == 0x3.inv()){
      return AccountTicketsDto(
          newTickets = newTickets as List<TicketDto>,
          obsoleteTicketIds = obsoleteTicketIds as List<String>
      )
    }
      localConstructor = constructorRef
      if (localConstructor == null) {
          localConstructor = AccountTicketsDto::class.java.getDeclaredConstructor(List::class.java, List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
          this.constructorRef = localConstructor
      }
    // Example: with only newTickets present, mask0 = -1 and ~0x1 = -2. Bit 1 is still set, so
    // obsoleteTicketIds gets its default empty list and the null local is ignored.
    return localConstructor.newInstance(newTickets, obsoleteTicketIds, mask0, null)
  }


  override fun toJson(writer: JsonWriter, value: AccountTicketsDto?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("newTickets")
    listOfTicketDtoAdapter.toJson(writer, value.newTickets)
    writer.name("obsoleteTicketIds")
    listOfStringAdapter.toJson(writer, value.obsoleteTicketIds)
    writer.endObject()
  }

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("AccountTicketsDto").append(')')
    }
}
