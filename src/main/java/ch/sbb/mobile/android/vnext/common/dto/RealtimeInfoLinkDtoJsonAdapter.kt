/*
 * Reads and writes RealtimeInfoLinkDto as a JSON object with the keys url and title, using one
 * non-null String adapter from Moshi for both.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RealtimeInfoLinkDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RealtimeInfoLinkDto>() {
    /**
     * Index 0 is url and index 1 is title, matching the branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("url", "title")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "url")

    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("RealtimeInfoLinkDto").append(')')
    }

    override fun fromJson(reader: JsonReader): RealtimeInfoLinkDto {
        var url: String? = null
        var title: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for either key throws unexpectedNull straight away.
                0 -> url = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("url", "url", reader)
                1 -> title = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("title", "title", reader)
                -1 -> {
                    // Keys other than url and title are skipped together with their values.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Absent keys surface only here, after the object closes; for example {"url":"a"} fails
        // with missingProperty for title.
        return RealtimeInfoLinkDto(url ?: throw Util.missingProperty("url", "url", reader),
                title ?: throw Util.missingProperty("title", "title", reader))
    }

    /**
     * Always writes both keys in url, title order; a null value throws, so nullable use needs
     * nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: RealtimeInfoLinkDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("url")
        stringAdapter.toJson(writer, value.url)
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.endObject()
    }
}
