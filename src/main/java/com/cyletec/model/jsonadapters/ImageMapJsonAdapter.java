/*
 * Lets Gson convert a List<ImageMap> to a single JSON object with one property per image key, and
 * back again, keeping entries in the object's order.
 */
package com.cyletec.model.jsonadapters;

import com.cyletec.model.domain.ImageMap;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes "images" as a JSON object of key to base64 image.
 */
public class ImageMapJsonAdapter implements JsonDeserializer<List<ImageMap>>, JsonSerializer<List<ImageMap>> {

    @Override
    public List<ImageMap> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        List<ImageMap> images = new ArrayList<>();
        // Anything other than a JSON object, including null or an array, yields an empty mutable
        // list instead of an error.
        if (json == null || !json.isJsonObject()) {
            return images;
        }
        for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
            JsonElement value = entry.getValue();
            // A JSON null value becomes a null image string, and every other value is read as a
            // string.
            images.add(new ImageMap(entry.getKey(), value.isJsonNull() ? null : value.getAsString()));
        }
        return images;
    }

    @Override
    public JsonElement serialize(List<ImageMap> src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject images = new JsonObject();
        // Keys become property names, so when two images share a key only the later one stays, and
        // a null image becomes a JSON null member.
        for (ImageMap image : src) {
            images.addProperty(image.getKey(), image.getImageBase64());
        }
        return images;
    }
}
