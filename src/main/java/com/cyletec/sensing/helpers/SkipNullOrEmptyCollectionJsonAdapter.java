package com.cyletec.sensing.helpers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Collection;

/**
 * Json adapter that skips null or empty collections and serializes other collections
 * normally (all values possibly including null).
 */
public class SkipNullOrEmptyCollectionJsonAdapter implements JsonSerializer<Collection<?>> {

    /**
     * Returning null makes Gson treat the field as absent. Each element still goes through the
     * context, so nulls inside a non-empty collection are written as JSON null.
     */
    @Override
    public JsonElement serialize(
            final Collection<?> src,
            final Type typeOfSrc,
            final JsonSerializationContext context) {
        if (src == null || src.isEmpty()) {
            return null;
        }
        JsonArray array = new JsonArray();
        for (Object item : src) {
            array.add(context.serialize(item));
        }
        return array;
    }
}
