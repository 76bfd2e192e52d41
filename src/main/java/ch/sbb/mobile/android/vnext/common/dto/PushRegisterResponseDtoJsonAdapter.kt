/*
 * Reads and writes PushRegisterResponseDto as a JSON object whose only field, registrationId, must
 * be a non-null string. fromJson opens the object, matches names against a one-entry options list,
 * skips all other keys and closes the object before building the result. toJson emits just that
 * one key.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PushRegisterResponseDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<PushRegisterResponseDto>() {

    private val options: JsonReader.Options = JsonReader.Options.of("registrationId")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "registrationId")

    override fun fromJson(reader: JsonReader): PushRegisterResponseDto {
        reader.beginObject()
        var registrationId: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for registrationId fails at once, before any later keys are read.
                0 -> registrationId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "registrationId",
                    "registrationId",
                    reader
                )

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing key is detected only here, after endObject, so {"other":1} throws through
        // Util.missingProperty.
        return PushRegisterResponseDto(
            registrationId = registrationId
                ?: throw Util.missingProperty("registrationId", "registrationId", reader)
        )
    }

    override fun toJson(writer: JsonWriter, notNullValue: PushRegisterResponseDto?) {
        // Writing a null response throws; wrap the adapter in nullSafe() to allow it.
        if (notNullValue == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("registrationId")
        stringAdapter.toJson(writer, notNullValue.registrationId)
        writer.endObject()
    }

    override fun toString(): String {
        // The label only appears in logs and error messages and does not affect the JSON.
        return "GeneratedJsonAdapter(" + "PushRegisterResponseDto" + ')'
    }
}
