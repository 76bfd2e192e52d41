/*
 * Chooses the leg model from the JSON "type" field and deserializes the element as that class.
 */
package com.zalririx.sdk.internal.adapters.json

import com.zalririx.sdk.api.domains.journey.v3.JourneyLeg
import com.zalririx.sdk.internal.adapters.https.model.JourneyNonPTLegRest
import com.zalririx.sdk.internal.adapters.https.model.JourneyPTLegRest
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException

import java.lang.reflect.Type

class JourneyLegTypeAdapter : JsonDeserializer<JourneyLeg?> {

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): JourneyLeg? {
        // A missing "type" key throws JsonParseException, whereas an unknown value only gives null
        // below.
        val type = json.asJsonObject["type"] ?: throw JsonParseException("Missing 'type' for JourneyLegData")

        // For example {"type":"PT"} is read as JourneyPTLegRest and {"type":"NonPT"} as
        // JourneyNonPTLegRest; values are case-sensitive.
        return when (type.asString) {
            "PT" -> context.deserialize(json, JourneyPTLegRest::class.java)
            "NonPT" -> context.deserialize(json, JourneyNonPTLegRest::class.java)
            else -> null
        }
    }
}
