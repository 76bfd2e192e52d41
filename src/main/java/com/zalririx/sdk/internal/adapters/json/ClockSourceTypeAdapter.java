/*
 * Turns JSON into a ClockSource: null stays null, while a value that parses to null is replaced by
 * ClockSource.UNKNOWN, so absence and an unreadable value are not confused.
 */
package com.zalririx.sdk.internal.adapters.json;

import com.zalririx.sdk.internal.domains.ClockSource;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class ClockSourceTypeAdapter implements JsonDeserializer<ClockSource> {
    @Override
    public ClockSource deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json.isJsonNull()) {
            return null;
        }

        // A plain Gson with default settings is used, so no registered adapter, including this
        // one, is consulted.
        ClockSource clockSource = new Gson().fromJson(json, ClockSource.class);
        return clockSource == null ? ClockSource.UNKNOWN : clockSource;
    }
}
