/*
 * Unwraps the "data" member of a JSON object and deserializes it as FeedItemData through the Gson
 * context; nothing else in the wrapper is read.
 */
package com.cyletec.model.jsonadapters;

import com.cyletec.model.domain.sidekick.feed.FeedItemData;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public final class FeedItemDataJsonAdapter implements JsonDeserializer<FeedItemData> {
    @Override
    public final FeedItemData deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        try {
            if ((json != null) && json.isJsonObject()) {
                JsonObject feedItemDataObject = json.getAsJsonObject();
                // A missing "data" key gives a null element, which Gson turns into a null result.
                // A null context also returns null.
                return context == null ? null : context.deserialize(feedItemDataObject.get("data"), FeedItemData.class);
            } else {
                return null;
            }
        } catch (NullPointerException e) {
            throw new JsonParseException("Failed to parse", e);
        }
    }
}
