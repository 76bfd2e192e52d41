/*
 * Gson reads a token by wrapping the element's string text with CalsaRaToken.create. It writes one
 * by handing the token's value back to the serialization context, so no wrapping object appears in
 * the JSON.
 */
package com.zalririx.sdk.internal.adapters.json.pass;

import com.zalririx.sdk.api.services.authentication.CalsaRaToken;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Converts a CalsaRaToken to and from a bare JSON string.
 */
public class CalsaRaTokenAdapter implements JsonDeserializer<CalsaRaToken>, JsonSerializer<CalsaRaToken> {

    @Override
    public CalsaRaToken deserialize(
        JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
        // A JSON number also passes, since getAsString returns its text.
        return CalsaRaToken.create(json.getAsString());
    }

    @Override
    public JsonElement serialize(CalsaRaToken src, Type typeOfSrc, JsonSerializationContext context) {
        return context.serialize(src.value());
    }
}
