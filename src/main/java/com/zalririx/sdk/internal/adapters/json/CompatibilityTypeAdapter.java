/*
 * Deserializes CompatibilityRest, which is resolved from this same package, returning null for
 * JSON null and CompatibilityRest.UNKNOWN when the reflective parse yields null.
 */
package com.zalririx.sdk.internal.adapters.json;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class CompatibilityTypeAdapter implements JsonDeserializer<CompatibilityRest> {
    @Override
    public CompatibilityRest deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json.isJsonNull()) {
            return null;
        }

        // Parsing through a new Gson keeps registered adapters, this one among them, out of the
        // call.
        CompatibilityRest compatibility = new Gson().fromJson(json, CompatibilityRest.class);
        return compatibility == null ? CompatibilityRest.UNKNOWN : compatibility;
    }
}
