/*
 * Converts DuplicateTicketsBackendErrorDto to and from a JSON object with Moshi. Reading matches
 * each key against a fixed option list and passes values to shared String, Boolean and
 * List<String> adapters. A bit mask records whether hasRetry was present. When it was, the primary
 * constructor is called directly; otherwise a default-argument constructor, found by reflection,
 * is called with the mask so the declared default fills hasRetry. Writing emits every property in
 * a fixed order.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused")
class DuplicateTicketsBackendErrorDtoJsonAdapter(moshi: Moshi) : JsonAdapter<DuplicateTicketsBackendErrorDto>() {

    /**
     * The position of each name here is the index that selectName returns, so reordering it
     * requires changing the when branches in fromJson to match.
     */
    private val options = JsonReader.Options.of("title", "message", "requestId", "hasRetry", "serviceErrorCode","developerMessage", "possibleDuplicateTicketIds")

    private val stringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "title")

    private val booleanAdapter = moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType!!, emptySet(), "hasRetry")

    private val listOfStringAdapter = moshi.adapter<List<String>>(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "possibleDuplicateTicketIds")

    @Volatile
    private var constructorRef: Constructor<DuplicateTicketsBackendErrorDto>? = null

    override fun fromJson(reader: JsonReader): DuplicateTicketsBackendErrorDto {
        var title: String? = null
        var message: String? = null
        var requestId: String? = null
        var hasRetry: Boolean? = false
        var serviceErrorCode: String? = null
        var developerMessage: String? = null
        var possibleDuplicateTicketIds: List<String>? = null
        // bit 3 stays set while "hasRetry" is absent, so the declared default is used for it
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> title = stringAdapter.fromJson(reader)
                1 -> message = stringAdapter.fromJson(reader)
                2 -> requestId = stringAdapter.fromJson(reader)
                3 -> {
                    // An explicit JSON null for hasRetry is rejected here, while a missing key
                    // simply leaves bit 3 set.
                    hasRetry = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hasRetry", "hasRetry", reader)
                    mask = mask and 8.inv()
                }
                4 -> serviceErrorCode = stringAdapter.fromJson(reader)
                5 -> developerMessage = stringAdapter.fromJson(reader)
                6 -> possibleDuplicateTicketIds = listOfStringAdapter.fromJson(reader)
                else -> {reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -9 is -1 with only bit 3 cleared, meaning hasRetry was read; no other bit is ever
        // cleared, so the mask can only be -1 or -9.
        if (mask == -9) {
            return DuplicateTicketsBackendErrorDto(
                title, message, requestId, hasRetry!!, serviceErrorCode, developerMessage, possibleDuplicateTicketIds
            )
        }
        val constructor = constructorRef ?: DuplicateTicketsBackendErrorDto::class.java.getDeclaredConstructor(
            String::class.java, String::class.java, String::class.java, Boolean::class.javaPrimitiveType,
            String::class.java, String::class.java, List::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }
        // The trailing mask tells the synthetic constructor which parameters take their defaults,
        // and the final null fills its marker parameter.
        return constructor.newInstance(
            title, message, requestId, hasRetry, serviceErrorCode, developerMessage, possibleDuplicateTicketIds, mask, null
        )
    }

    override fun toJson(writer: JsonWriter, value: DuplicateTicketsBackendErrorDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("message")
        stringAdapter.toJson(writer, value.message)
        writer.name("requestId")
        stringAdapter.toJson(writer, value.requestId)
        writer.name("hasRetry")
        booleanAdapter.toJson(writer, value.hasRetry)
        writer.name("serviceErrorCode")
        stringAdapter.toJson(writer, value.serviceErrorCode)
        writer.name("developerMessage")
        stringAdapter.toJson(writer, value.developerMessage)
        writer.name("possibleDuplicateTicketIds")
        listOfStringAdapter.toJson(writer, value.possibleDuplicateTicketIds)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(DuplicateTicketsBackendErrorDto)"
}
