/*
 * Deserializes a travelcard JSON object into one of the CalsaRaTravelcardRest subclasses, chosen
 * by its "type" string. The string is first mapped to a CalsaRaTravelcardType, and that enum then
 * picks the concrete class, which Gson's context deserializes from the same element.
 */
package com.zalririx.sdk.internal.adapters.json.pass

import com.zalririx.sdk.api.domains.pass.calsara.CalsaRaTravelcardType
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException

import java.lang.reflect.Type

internal class CalsaRaTravelcardRestTypeAdapter : JsonDeserializer<CalsaRaTravelcardRest> {
    override fun deserialize(
        jsonElement: JsonElement,
        type: Type?,
        jsonDeserializationContext: JsonDeserializationContext,
    ): CalsaRaTravelcardRest {
        // asJsonObject throws if the element is not a JSON object, such as an array or a bare
        // string.
        val obj = jsonElement.asJsonObject
        // A missing "type" key fails the whole parse instead of falling back to Unknown.
        val typeElement = obj.get("type")
            ?: throw JsonParseException("'type' not found in CalsaRaTravelcard JSON")
        val typeStr: String = typeElement.asString
            ?: throw JsonParseException("Missing 'type' for CalsaRaTravelcard")

        // Unrecognised strings, e.g. "monthly", map to UNKNOWN, so they still parse as
        // CalsaRaTravelcardRest.Unknown instead of throwing.
        val travelcardType = when (typeStr) {
            "zones" -> CalsaRaTravelcardType.ZONES
            "tariff" -> CalsaRaTravelcardType.TARIFF
            "halfFare" -> CalsaRaTravelcardType.HALF_FARE
            else -> CalsaRaTravelcardType.UNKNOWN
        }

        return when (travelcardType) {
            CalsaRaTravelcardType.ZONES -> jsonDeserializationContext.deserialize(
                jsonElement,
                CalsaRaTravelcardRest.Zones::class.java
            )

            CalsaRaTravelcardType.TARIFF -> jsonDeserializationContext.deserialize(
                jsonElement,
                CalsaRaTravelcardRest.Tariff::class.java
            )

            CalsaRaTravelcardType.HALF_FARE -> jsonDeserializationContext.deserialize(
                jsonElement,
                CalsaRaTravelcardRest.HalfFare::class.java
            )

            CalsaRaTravelcardType.UNKNOWN -> jsonDeserializationContext.deserialize(
                jsonElement,
                CalsaRaTravelcardRest.Unknown::class.java
            )
        }
    }
}
