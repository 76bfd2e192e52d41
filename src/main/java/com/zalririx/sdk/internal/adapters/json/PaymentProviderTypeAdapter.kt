/*
 * Picks the concrete PaymentProvider class from a JSON object's "type" field. The field is turned
 * into a PaymentProviderType through the Gson context, and the whole object is then deserialized
 * as the Datatrans or Adyen REST class.
 */
package com.zalririx.sdk.internal.adapters.json

import com.zalririx.sdk.api.domains.user.payment.PaymentProvider
import com.zalririx.sdk.api.domains.user.payment.PaymentProviderType
import com.zalririx.sdk.internal.domains.user.payment.AdyenPaymentProviderRest
import com.zalririx.sdk.internal.domains.user.payment.DatatransPaymentProviderRest
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException

import java.lang.reflect.Type

class PaymentProviderTypeAdapter : JsonDeserializer<PaymentProvider> {

    @Throws(JsonParseException::class)
    override fun deserialize(
        json: JsonElement, typeOfT: Type, context: JsonDeserializationContext
    ): PaymentProvider? {
        // A missing "type" key is a hard error here, so a JsonParseException is thrown instead of
        // returning null.
        val typeElement = json.asJsonObject.get("type")
            ?: throw JsonParseException("'type' not found in payment provider JSON")
        // If the context turns the present type element into null, the method returns null before
        // the when is reached, so the when never sees null.
        val paymentProviderType =
            context.deserialize<PaymentProviderType>(typeElement, PaymentProviderType::class.java)
                ?: return null

        // There are exactly two branches and no else, so a new PaymentProviderType constant stops
        // this from compiling until it is mapped here.
        return when (paymentProviderType) {
            PaymentProviderType.DATATRANS -> context.deserialize<DatatransPaymentProviderRest>(
                json,
                DatatransPaymentProviderRest::class.java
            )
            PaymentProviderType.ADYEN -> context.deserialize<AdyenPaymentProviderRest>(
                json,
                AdyenPaymentProviderRest::class.java
            )
        }
    }
}
