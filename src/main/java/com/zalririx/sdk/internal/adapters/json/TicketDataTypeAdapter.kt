/*
 * Resolves TicketData subtypes by reading the "type" field as a TicketData.Type and mapping it to
 * one of five concrete classes. A single context call then deserializes the element as that class.
 * Serialization hands the object back to the context unchanged.
 */
package com.zalririx.sdk.internal.adapters.json

import com.zalririx.sdk.api.services.tracking.domain.ImageTicketData
import com.zalririx.sdk.api.services.tracking.domain.NovaDVTicketData
import com.zalririx.sdk.api.services.tracking.domain.NovaTicketData
import com.zalririx.sdk.api.services.tracking.domain.StringCodeTicketData
import com.zalririx.sdk.api.services.tracking.domain.TicketData
import com.zalririx.sdk.api.services.tracking.domain.Uic918_3TicketData
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.lang.reflect.Type

class TicketDataTypeAdapter : JsonDeserializer<TicketData>, JsonSerializer<TicketData> {

    @Throws(JsonParseException::class)
    override fun deserialize(
        jsonElement: JsonElement,
        type: Type,
        jsonDeserializationContext: JsonDeserializationContext
    ): TicketData? {
        // A missing "type" key leaves ticketDataType null without calling the context.
        val ticketDataType = jsonElement.asJsonObject.get("type")?.let {
            jsonDeserializationContext.deserialize<TicketData.Type>(
                it,
                TicketData.Type::class.java
            )
        }

        // Only the class is chosen in the when, so one deserialize call below serves every type.
        // For example, TicketData.Type.NOVA_DV selects NovaDVTicketData.
        val clazz = when (ticketDataType) {
            TicketData.Type.NOVA -> NovaTicketData::class.java
            TicketData.Type.NOVA_DV -> NovaDVTicketData::class.java
            TicketData.Type.UIC918_3 -> Uic918_3TicketData::class.java
            TicketData.Type.STRING_CODE -> StringCodeTicketData::class.java
            TicketData.Type.IMAGE -> ImageTicketData::class.java
            // The return exits deserialize from inside the when, so an absent or unconvertible
            // type gives a null TicketData.
            null -> return null
        }
        return jsonDeserializationContext.deserialize(jsonElement, clazz)
    }

    /**
     * The object is passed to the context as is, with no type wrapper added here.
     */
    override fun serialize(src: TicketData, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
        context.serialize(src)
}
