/*
 * Lets Gson treat a TariffId as its bare value: reading wraps the element's string text with
 * TariffId.create, and writing serializes value() through the context.
 */
package com.zalririx.sdk.internal.adapters.json.pass;

import com.zalririx.sdk.api.domains.pass.tariff.TariffId;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class TariffIdAdapter implements JsonDeserializer<TariffId>, JsonSerializer<TariffId> {

    @Override
    public TariffId deserialize(
        JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
        // A JSON number is accepted as well, as getAsString returns its text.
        return TariffId.create(json.getAsString());
    }

    @Override
    public JsonElement serialize(TariffId src, Type typeOfSrc, JsonSerializationContext context) {
        return context.serialize(src.value());
    }
}
