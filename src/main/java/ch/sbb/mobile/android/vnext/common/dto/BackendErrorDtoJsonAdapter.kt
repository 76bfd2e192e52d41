/*
 * Reads and writes BackendErrorDto as a JSON object with six named fields. fromJson matches each
 * name against options by index and skips unknown names. It also tracks in a bit mask whether
 * hasRetry appeared. That mask decides between the plain constructor and Kotlin's
 * default-arguments constructor; the latter is found by reflection and cached in constructorRef.
 * toJson writes the same six names back in declaration order.
 */
package ch.sbb.mobile.android.vnext.common.dto

import java.io.IOException
import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.internal.Util

class BackendErrorDtoJsonAdapter(moshi: Moshi) : JsonAdapter<BackendErrorDto>() {

    /**
     * Index order here must match the when branches in fromJson: title is 0, hasRetry is 3 and
     * developerMessage is 5.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "message",
            "requestId", "hasRetry", "serviceErrorCode", "developerMessage")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "title")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "hasRetry")

    @Volatile
    private var constructorRef: Constructor<BackendErrorDto>? = null

    override fun fromJson(reader: JsonReader): BackendErrorDto? {
        var title: String? = null
        var message: String? = null
        var requestId: String? = null
        var hasRetry: Boolean? = false
        var serviceErrorCode: String? = null
        var developerMessage: String? = null
        // bit 3 cleared once hasRetry was read; otherwise the default constructor fills it in
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown names and their values are skipped, so extra fields in the JSON do
                    // not make parsing fail.
                    reader.skipName()
                    reader.skipValue()
                }
                // String fields accept JSON null; if a name repeats, the later value overwrites
                // the earlier one.
                0 -> title = this.stringAdapter.fromJson(reader)
                1 -> message = this.stringAdapter.fromJson(reader)
                2 -> requestId = this.stringAdapter.fromJson(reader)
                3 -> {
                    // A JSON null for hasRetry throws rather than falling back to false.
                    hasRetry = this.booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hasRetry",
                            "hasRetry", reader)
                    mask = mask and -9
                }
                4 -> serviceErrorCode = this.stringAdapter.fromJson(reader)
                5 -> developerMessage = this.stringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // -9 is -1 with bit 3 cleared, so it means hasRetry was present and every argument is
        // known; for example, {"hasRetry":true} gives -1 and -9 = -9.
        return if (mask == -9) {
            BackendErrorDto(title, message, requestId, hasRetry!!, serviceErrorCode, developerMessage)
        } else {
            // Without hasRetry, the default-arguments constructor takes the mask and a marker
            // argument and applies the default false; for example, {"title":"x"} leaves mask at -1
            // and takes this path.
            val constructorRef = this.constructorRef ?: BackendErrorDto::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, Boolean::class.javaPrimitiveType, String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            constructorRef.newInstance(title, message, requestId, hasRetry, serviceErrorCode, developerMessage, mask, null)
        }
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: BackendErrorDto?) {
        // A null value is rejected; callers that need to write null must wrap the adapter with
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("title")
        this.stringAdapter.toJson(writer, value_.title)
        writer.name("message")
        this.stringAdapter.toJson(writer, value_.message)
        writer.name("requestId")
        this.stringAdapter.toJson(writer, value_.requestId)
        writer.name("hasRetry")
        this.booleanAdapter.toJson(writer, value_.hasRetry)
        writer.name("serviceErrorCode")
        this.stringAdapter.toJson(writer, value_.serviceErrorCode)
        writer.name("developerMessage")
        this.stringAdapter.toJson(writer, value_.developerMessage)
        writer.endObject()
    }

    override fun toString(): String {
        // Capacity 37 is the exact length of the result: 21 for the prefix, 15 for the class name
        // and 1 for the closing parenthesis.
        return StringBuilder(37).append("GeneratedJsonAdapter(").append("BackendErrorDto").append(')').toString()
    }
}
