/*
 * Handles lists of PaymentMethodId as JSON arrays, delegating each element to the context under
 * PaymentMethodId.class so whichever adapter Gson holds for that class converts single items.
 */
package com.zalririx.sdk.internal.adapters.json;

import com.zalririx.sdk.api.domains.user.payment.PaymentMethodId;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PaymentMethodIdListAdapter
        implements JsonDeserializer<List<PaymentMethodId>>, JsonSerializer<List<PaymentMethodId>> {

    @Override
    public List<PaymentMethodId> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        List<PaymentMethodId> result = new ArrayList<>();

        // getAsJsonArray throws for any non-array input, JSON null included; an array's elements
        // are read in order, keeping duplicates, and [] gives an empty list.
        if (json != null && json.getAsJsonArray() != null) {
            for (JsonElement element : json.getAsJsonArray()) {
                PaymentMethodId paymentMethodId = context.deserialize(element, PaymentMethodId.class);
                result.add(paymentMethodId);
            }
        }

        return result;
    }

    @Override
    public JsonElement serialize(List<PaymentMethodId> src, Type typeOfSrc, JsonSerializationContext context) {
        JsonArray result = new JsonArray();

        // A null list is written as [] rather than JSON null, so it is read back as an empty list.
        if (src == null) {
            return result;
        }

        for (PaymentMethodId paymentMethodId : src) {
            result.add(context.serialize(paymentMethodId, PaymentMethodId.class));
        }

        return result;
    }
}
