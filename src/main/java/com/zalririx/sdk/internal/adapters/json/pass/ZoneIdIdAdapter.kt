/*
 * Converts a ZoneId to and from a bare JSON string, not an object wrapping its value.
 */
package com.zalririx.sdk.internal.adapters.json.pass

import com.zalririx.sdk.api.domains.pass.zone.ZoneId
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.lang.reflect.Type

internal class ZoneIdIdAdapter : JsonDeserializer<ZoneId>, JsonSerializer<ZoneId> {

    override fun deserialize(
        jsonElement: JsonElement,
        type: Type,
        jsonDeserializationContext: JsonDeserializationContext,
    ): ZoneId {
        // An object or array element makes asString throw.
        return ZoneId(jsonElement.asString)
    }

    override fun serialize(
        src: ZoneId,
        typeOfSrc: Type,
        context: JsonSerializationContext,
    ): JsonElement {
        // Writes only src.value, so a ZoneId round-trips as the same string that deserialize
        // reads.
        return context.serialize(src.value)
    }
}
