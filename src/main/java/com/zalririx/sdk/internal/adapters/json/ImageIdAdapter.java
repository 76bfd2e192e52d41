package com.zalririx.sdk.internal.adapters.json;

import com.zalririx.sdk.api.domains.ImageId;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * An ImageId is written as a bare JSON string holding its value.
 */
public class ImageIdAdapter implements JsonDeserializer<ImageId>, JsonSerializer<ImageId> {
    @Override
    public ImageId deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // A JSON null is not checked here, so getAsString decides what happens with it.
        return ImageId.create(json.getAsString());
    }

    @Override
    public JsonElement serialize(ImageId src, Type typeOfSrc, JsonSerializationContext context) {
        return context.serialize(src.value());
    }
}
