/*
 * Converts PaymentProfileName to and from a plain JSON string, using PaymentProfileName.create to
 * read and value() to write, so the name never appears as a nested object.
 */
package com.zalririx.sdk.internal.adapters.json

import com.zalririx.sdk.api.domains.user.payment.PaymentProfileName
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.lang.reflect.Type

class PaymentProfileNameAdapter : JsonDeserializer<PaymentProfileName>, JsonSerializer<PaymentProfileName> {
    /**
     * asString throws unless the element is a primitive, so an object or array in this position
     * aborts parsing instead of producing a name.
     */
    @Throws(JsonParseException::class)
    override fun deserialize(
        jsonElement: JsonElement,
        type: Type,
        jsonDeserializationContext: JsonDeserializationContext
    ): PaymentProfileName = PaymentProfileName.create(jsonElement.asString)

    /**
     * Writes only value(), which mirrors the create call above so a name can be written and read
     * back.
     */
    override fun serialize(
        src: PaymentProfileName,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement =
        context.serialize(src.value())
}
