/*
 * Represents Duration in JSON as a plain number of milliseconds: reading passes the number to
 * Duration.ofMillis, writing emits toMillis(), and null maps to JSON null in both directions.
 */
package com.zalririx.sdk.internal.adapters.json;

import com.zalririx.sdk.api.domains.Duration;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class DurationTypeAdapter implements JsonDeserializer<Duration>, JsonSerializer<Duration> {
    @Override
    public Duration deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json.isJsonNull()) {
            return null;
        }

        // getAsLong truncates fractions and parses numeric strings, so both 1500.7 and "1500" give
        // 1500 ms.
        return Duration.ofMillis(json.getAsLong());
    }

    @Override
    public JsonElement serialize(Duration src, Type typeOfSrc, JsonSerializationContext context) {
        if (src == null) {
            return context.serialize(null);
        } else {
            return context.serialize(src.toMillis());
        }
    }
}
