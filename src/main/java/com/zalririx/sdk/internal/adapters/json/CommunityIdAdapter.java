/*
 * Maps CommunityId to and from a bare JSON value: reading passes the element's string form to
 * CommunityId.Companion.create, and writing emits value() on its own instead of an object wrapping
 * it.
 */
package com.zalririx.sdk.internal.adapters.json;

import com.zalririx.sdk.api.services.tracking.domain.CommunityId;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class CommunityIdAdapter implements JsonDeserializer<CommunityId>, JsonSerializer<CommunityId> {
    @Override
    public CommunityId deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // getAsString also accepts number and boolean primitives and gives their text.
        return CommunityId.Companion.create(json.getAsString());
    }

    @Override
    public JsonElement serialize(CommunityId src, Type typeOfSrc, JsonSerializationContext context) {
        return context.serialize(src.value());
    }
}
