/*
 * Serializes a PaymentMethodDraft by giving the object unchanged to the serialization context, so
 * its JSON form is whatever that context makes of the value.
 */
package com.zalririx.sdk.internal.adapters.json

import com.zalririx.sdk.api.domains.user.payment.PaymentMethodDraft
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.lang.reflect.Type

class PaymentMethodDraftAdapter : JsonSerializer<PaymentMethodDraft> {
    override fun serialize(
        src: PaymentMethodDraft,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement = context.serialize(src)
}
