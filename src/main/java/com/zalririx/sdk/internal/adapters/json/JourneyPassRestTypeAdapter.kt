/*
 * Reads a journey pass by switching on its "type" field to one of six JourneyV3Rest.Pass classes,
 * each deserialized from the same element.
 */
package com.zalririx.sdk.internal.adapters.json

import com.zalririx.sdk.api.domains.journey.v3.JourneyV3
import com.zalririx.sdk.internal.adapters.https.model.JourneyV3Rest
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException

import java.lang.reflect.Type

/**
 * Result is nullable because unrecognized pass types are skipped, not rejected.
 */
class JourneyPassRestTypeAdapter : JsonDeserializer<JourneyV3.Pass?> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): JourneyV3.Pass? {
        // A missing "type" key throws; asJsonObject also throws if the element is not an object.
        val passType = json.asJsonObject["type"] ?: throw JsonParseException("Missing 'type' for journey pass")

        // Case-sensitive exact match: "tariff" gives Tariff, while "Tariff" or any new string
        // gives null; ListOfNotNullTypeAdapter drops such null elements from the lists it reads.
        return when (passType.asString) {
            "tariff" -> context.deserialize<JourneyV3Rest.Pass.Tariff>(json, JourneyV3Rest.Pass.Tariff::class.java)
            "generic" -> context.deserialize<JourneyV3Rest.Pass.Generic>(json, JourneyV3Rest.Pass.Generic::class.java)
            "halfFare" -> context.deserialize<JourneyV3Rest.Pass.HalfFare>(json, JourneyV3Rest.Pass.HalfFare::class.java)
            "zones" -> context.deserialize<JourneyV3Rest.Pass.Zones>(json, JourneyV3Rest.Pass.Zones::class.java)
            "vvvCard" -> context.deserialize<JourneyV3Rest.Pass.VvvCard>(json, JourneyV3Rest.Pass.VvvCard::class.java)
            "calsaRa" -> context.deserialize<JourneyV3Rest.Pass.CalsaRa>(json, JourneyV3Rest.Pass.CalsaRa::class.java)
            else -> null
        }
    }
}
