/*
 * Encodes Money as a single JSON integer: reading wraps getAsInt in a new Money, writing emits
 * getAmount(), and JSON null and a null Money both map to null.
 */
package com.zalririx.sdk.internal.adapters.json;

import com.zalririx.sdk.api.domains.Money;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class MoneyTypeAdapter implements JsonDeserializer<Money>, JsonSerializer<Money> {

    @Override
    public Money deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json.isJsonNull()) {
            return null;
        }

        // getAsInt drops any fraction, so 12.9 is read as 12.
        int moneyMillis = json.getAsInt();
        return new Money(moneyMillis);
    }

    @Override
    public JsonElement serialize(Money src, Type typeOfSrc, JsonSerializationContext context) {
        if (src == null) {
            return context.serialize(null);
        }
        return context.serialize(src.getAmount());
    }
}
