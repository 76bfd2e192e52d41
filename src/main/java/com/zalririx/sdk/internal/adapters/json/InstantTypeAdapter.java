/*
 * Stores Instant as epoch milliseconds in a JSON number, built with Instant.ofEpochMilli on read
 * and taken from toEpochMilli on write, with null carried through as JSON null.
 */
package com.zalririx.sdk.internal.adapters.json;

import com.zalririx.sdk.api.domains.Instant;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class InstantTypeAdapter implements JsonDeserializer<Instant>, JsonSerializer<Instant> {
    @Override
    public Instant deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json.isJsonNull()) {
            return null;
        }

        return Instant.ofEpochMilli(json.getAsLong());
    }

    @Override
    public JsonElement serialize(Instant src, Type typeOfSrc, JsonSerializationContext context) {
        if (src == null) {
            // context.serialize(null) gives JsonNull, so a null Instant becomes JSON null rather
            // than a number.
            return context.serialize(null);
        } else {
            return context.serialize(src.toEpochMilli());
        }
    }
}
