/*
 * Writes TrackerId as its bare value() and reads it back by passing the element's string to
 * TrackerId.create, so identifiers appear as plain JSON values.
 */
package com.zalririx.sdk.internal.adapters.json;

import com.zalririx.sdk.api.services.tracking.domain.TrackerId;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class TrackerIdAdapter implements JsonDeserializer<TrackerId>, JsonSerializer<TrackerId> {

    @Override
    public TrackerId deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // The element must be a primitive; create receives its string form, for example "abc" as
        // is, or 7 as "7".
        return TrackerId.create(json.getAsString());
    }

    @Override
    public JsonElement serialize(TrackerId src, Type typeOfSrc, JsonSerializationContext context) {
        return context.serialize(src.value());
    }
}
