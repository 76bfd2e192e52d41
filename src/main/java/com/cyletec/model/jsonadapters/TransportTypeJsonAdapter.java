package com.cyletec.model.jsonadapters;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

// The transport type may arrive as an object { type: 'string_value' } or as a plain string value.
// Any other kind of element yields null.
public class TransportTypeJsonAdapter implements JsonDeserializer<String> {
    @Override
    public String deserialize(JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
        // Null input is not handled and throws NullPointerException. An object lacking "type" also
        // throws, because get returns null.
        if (json.isJsonObject()) {
            json = json.getAsJsonObject().get("type");
        } else if (!json.isJsonPrimitive()) {
            return null;
        }

        return json.getAsString();
    }
}
