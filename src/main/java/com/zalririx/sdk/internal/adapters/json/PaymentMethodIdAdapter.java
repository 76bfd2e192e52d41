/*
 * Reads and writes PaymentMethodId as its plain value: the element's string form goes to
 * PaymentMethodId.create, and serializing hands value() to the context so no wrapping object
 * appears.
 */
package com.zalririx.sdk.internal.adapters.json;

import com.zalririx.sdk.api.domains.user.payment.PaymentMethodId;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class PaymentMethodIdAdapter implements JsonDeserializer<PaymentMethodId>, JsonSerializer<PaymentMethodId> {

    @Override
    public PaymentMethodId deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        // An object element has no string form, so getAsString throws for it.
        return PaymentMethodId.create(json.getAsString());
    }

    @Override
    public JsonElement serialize(PaymentMethodId src, Type typeOfSrc, JsonSerializationContext context) {
        return context.serialize(src.value());
    }
}
