/*
 * Represents UserClientOption as a single JSON value, built with UserClientOption.of from the
 * element's string and written from value().
 */
package com.zalririx.sdk.internal.adapters.json;

import com.zalririx.sdk.api.domains.UserClientOption;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class UserClientOptionTypeAdapter implements JsonDeserializer<UserClientOption>, JsonSerializer<UserClientOption> {

    @Override
    public UserClientOption deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        // An object element fails before of is called, since getAsString is not supported for
        // objects.
        return UserClientOption.of(json.getAsString());
    }

    @Override
    public JsonElement serialize(UserClientOption src, Type typeOfSrc, JsonSerializationContext context) {
        return context.serialize(src.value());
    }
}
