/*
 * Reads and writes Tag as a bare JSON string, building it with Tag.create and emitting value().
 */
package com.zalririx.sdk.internal.adapters.json

import com.zalririx.sdk.api.domains.Tag
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.lang.reflect.Type

class TagAdapter : JsonDeserializer<Tag>, JsonSerializer<Tag> {
    /**
     * asString throws on objects and arrays, so only a primitive element becomes a Tag.
     */
    @Throws(JsonParseException::class)
    override fun deserialize(
        jsonElement: JsonElement,
        type: Type,
        jsonDeserializationContext: JsonDeserializationContext
    ): Tag = Tag.create(jsonElement.asString)

    /**
     * Serializes value() alone, so the output matches what deserialize accepts.
     */
    override fun serialize(src: Tag, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
        context.serialize(src.value())
}
