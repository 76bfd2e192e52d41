/*
 * Converts BillingAccountName to and from a bare JSON value: reading builds it from the element's
 * string through BillingAccountName.create, and writing hands the result of value() to the
 * serialization context.
 */
package com.zalririx.sdk.internal.adapters.json

import com.zalririx.sdk.api.domains.user.payment.BillingAccountName
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.lang.reflect.Type

class BillingAccountNameAdapter :
    JsonDeserializer<BillingAccountName>,
    JsonSerializer<BillingAccountName> {
    @Throws(JsonParseException::class)
    override fun deserialize(
        jsonElement: JsonElement,
        type: Type,
        jsonDeserializationContext: JsonDeserializationContext
    ): BillingAccountName {
        // asString only works on a primitive element, so an object or array here throws instead of
        // producing a name.
        val value = jsonElement.asString
        return BillingAccountName.create(value)
    }

    /**
     * The result is the plain serialized value() rather than a JSON object, which keeps the same
     * shape that deserialize reads back.
     */
    override fun serialize(
        src: BillingAccountName,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement = context.serialize(src.value())
}
