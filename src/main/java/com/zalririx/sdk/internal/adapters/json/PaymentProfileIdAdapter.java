/*
 * Serializes PaymentProfileId as the bare value from value() and rebuilds it from the element's
 * string through PaymentProfileId.create, so the JSON holds the identifier itself rather than an
 * object.
 */
package com.zalririx.sdk.internal.adapters.json;

import com.zalririx.sdk.api.domains.user.payment.PaymentProfileId;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class PaymentProfileIdAdapter implements JsonDeserializer<PaymentProfileId>, JsonSerializer<PaymentProfileId> {

    @Override
    public PaymentProfileId deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        // Numeric primitives are accepted too, since getAsString returns their text; for example,
        // 42 becomes "42".
        return PaymentProfileId.create(json.getAsString());
    }

    @Override
    public JsonElement serialize(PaymentProfileId src, Type typeOfSrc, JsonSerializationContext context) {
        return context.serialize(src.value());
    }
}
