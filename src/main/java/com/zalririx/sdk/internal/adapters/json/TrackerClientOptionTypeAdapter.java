/*
 * Stores TrackerClientOption as a JSON string: writing uses toString(), and reading extracts the
 * string and hands it to TrackerClientOptionFactory.INSTANCE.fromString, so a round trip relies on
 * fromString accepting whatever toString produces.
 */
package com.zalririx.sdk.internal.adapters.json;

import com.zalririx.sdk.internal.domains.trackerclientoptions.TrackerClientOption;
import com.zalririx.sdk.internal.domains.trackerclientoptions.TrackerClientOptionFactory;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class TrackerClientOptionTypeAdapter
        implements JsonSerializer<TrackerClientOption>, JsonDeserializer<TrackerClientOption> {
    @Override
    public TrackerClientOption deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
        if (json.isJsonNull()) {
            return null;
        }

        // A default Gson reads the text and turns number or boolean primitives into their text,
        // for example 5 into "5"; an object makes it throw.
        String clientOptionString = new Gson().fromJson(json, String.class);
        return TrackerClientOptionFactory.INSTANCE.fromString(clientOptionString);
    }

    @Override
    public JsonElement serialize(TrackerClientOption src, Type typeOfSrc, JsonSerializationContext context) {
        return context.serialize(src.toString());
    }
}
