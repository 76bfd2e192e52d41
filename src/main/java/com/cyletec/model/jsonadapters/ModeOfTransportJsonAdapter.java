/*
 * Converts ModeOfTransport to and from a bare JSON string. Reading passes the element's string to
 * ModeOfTransport.fromString, and writing emits getMotString, so the two match only while those
 * methods agree.
 */
package com.cyletec.model.jsonadapters;

import com.cyletec.model.domain.ModeOfTransport;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class ModeOfTransportJsonAdapter implements JsonDeserializer<ModeOfTransport>, JsonSerializer<ModeOfTransport> {

    @Override
    public ModeOfTransport deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
        if (json != null) {
            return ModeOfTransport.fromString(json.getAsString());
        }
        return null;
    }

    @Override
    public JsonElement serialize(final ModeOfTransport src, final Type typeOfT, final JsonSerializationContext context) {
        // A null mode yields a null element rather than an empty string.
        if (src == null) {
            return null;
        }
        return new JsonPrimitive(src.getMotString());
    }
}
