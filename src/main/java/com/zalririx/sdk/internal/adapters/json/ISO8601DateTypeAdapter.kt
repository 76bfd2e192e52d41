/*
 * Reads an ISO8601Date from a JSON string element by passing the text to its constructor.
 */
package com.zalririx.sdk.internal.adapters.json

import com.zalririx.sdk.api.domains.ISO8601Date
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type

class ISO8601DateTypeAdapter : JsonDeserializer<ISO8601Date> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): ISO8601Date {
        // asString throws for objects and arrays; the text is passed on unchecked.
        val jsonString = json.asString
        return ISO8601Date(jsonString)
    }
}
