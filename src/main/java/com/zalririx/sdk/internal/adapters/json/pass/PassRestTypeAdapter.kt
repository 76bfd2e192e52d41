/*
 * Reads and writes PassRest values as JSON. Deserializing reads the "type" field as a
 * PassTypeRest, whose SerializedName strings such as "zones" or "calsaRa" pick the concrete
 * PassRest subclass; a missing type gives null. Serializing writes the object through the context
 * and then adds a "zoneIds" array for zone passes.
 */
package com.zalririx.sdk.internal.adapters.json.pass

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.lang.reflect.Type

internal class PassRestTypeAdapter : JsonDeserializer<PassRest>, JsonSerializer<PassRest> {

    override fun deserialize(
        jsonElement: JsonElement,
        type: Type,
        jsonDeserializationContext: JsonDeserializationContext,
    ): PassRest? {
        val jsonObject = jsonElement.asJsonObject
        val typeElement = jsonObject.get("type")
        val passType =
            typeElement?.let { jsonDeserializationContext.deserialize<PassTypeRest>(it, PassTypeRest::class.java) }

        val clazz = when (passType) {
            // A missing "type" key returns null here instead of throwing.
            null -> return null
            PassTypeRest.ZONES -> ZonePassRest::class.java
            PassTypeRest.TARIFF -> TariffPassRest::class.java
            PassTypeRest.ZVV_NIGHT_SUPPLEMENT -> ZvvNightSupplementPassRest::class.java
            PassTypeRest.VVV_CARD -> VvvCardPassRest::class.java
            PassTypeRest.HALF_FARE -> HalfFarePassRest::class.java
            PassTypeRest.GENERIC -> GenericPassRest::class.java
            PassTypeRest.SWISS_PASS -> CalsaRaRest::class.java
        }

        return jsonDeserializationContext.deserialize(jsonElement, clazz)
    }

    override fun serialize(
        src: PassRest?,
        typeOfSrc: Type,
        context: JsonSerializationContext,
    ): JsonElement {
        // Gson serializes by the runtime class of src, so subclass fields are written; a null src
        // gives JsonNull, which the check below skips.
        val passElement = context.serialize(src)

        // Zone ids are added to the serialized object explicitly
        if (passElement is JsonObject && src is ZonePassRest) {
            // JsonObject.add replaces any "zoneIds" member the serializer already wrote.
            passElement.add("zoneIds", context.serialize(src.zoneIds()))
        }

        return passElement
    }
}
