/*
 * Reads a JSON array into a list, leaving out every element that deserializes to null.
 */
package com.zalririx.sdk.internal.adapters.json

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type

/**
 * Elements are read as the given type, not from the element type inside typeOfT.
 */
class ListOfNotNullTypeAdapter<T>(
    val type: Class<T>
) : JsonDeserializer<List<T>> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        jsonDeserializationContext: JsonDeserializationContext
    ): List<T> {
        // A non-array element makes asJsonArray throw.
        val array = json.asJsonArray
        // For example [a, null, b] becomes two items, and so does an element whose adapter returns
        // null.
        return array.mapNotNull {
            jsonDeserializationContext.deserialize<T?>(it, type)
        }
    }
}
