/*
 * Turns a pass metadata JSON object into the PassMeta subclass that matches its "type" field. The
 * type value is deserialized as a PassType through the context, so the enum's own JSON mapping
 * decides which strings are recognised. The when then picks the concrete class, and the context
 * deserializes the same element as that class.
 */
package com.zalririx.sdk.internal.adapters.json.pass

import com.zalririx.sdk.api.domains.pass.PassMeta
import com.zalririx.sdk.api.domains.pass.PassType
import com.zalririx.sdk.api.domains.pass.generic.GenericPassMeta
import com.zalririx.sdk.api.domains.pass.halffare.HalfFarePassMeta
import com.zalririx.sdk.api.domains.pass.calsara.CalsaRaMeta
import com.zalririx.sdk.api.domains.pass.tariff.TariffPassMeta
import com.zalririx.sdk.api.domains.pass.card.VvvCardPassMeta
import com.zalririx.sdk.api.domains.pass.zone.ZonesPassMeta
import com.zalririx.sdk.api.domains.pass.zvv.ZvvNightSupplementPassMeta
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type

internal class PassMetaTypeAdapter : JsonDeserializer<PassMeta> {

    override fun deserialize(
        jsonElement: JsonElement,
        type: Type,
        jsonDeserializationContext: JsonDeserializationContext,
    ): PassMeta? {
        val jsonObject = jsonElement.asJsonObject
        val typeElement = jsonObject.get("type")
        // A missing "type" key leaves passType null.
        val passType = typeElement?.let { jsonDeserializationContext.deserialize<PassType>(it, PassType::class.java) }

        // This when covers every PassType constant and null, so adding a constant stops it
        // compiling until a class is chosen for it.
        val clazz = when (passType) {
            // Returns null instead of throwing, so metadata without a type gives the caller a null
            // PassMeta.
            null -> return null
            PassType.ZONES -> ZonesPassMeta::class.java
            PassType.TARIFF -> TariffPassMeta::class.java
            PassType.ZVV_NIGHT_SUPPLEMENT -> ZvvNightSupplementPassMeta::class.java
            PassType.VVV_CARD -> VvvCardPassMeta::class.java
            PassType.HALF_FARE -> HalfFarePassMeta::class.java
            PassType.GENERIC -> GenericPassMeta::class.java
            PassType.SWISS_PASS -> CalsaRaMeta::class.java
        }

        return jsonDeserializationContext.deserialize(jsonElement, clazz)
    }
}
