/*
 * Converts Coordinates to and from a two-number JSON array in longitude, latitude order; reading
 * swaps the positions back when building the value, and writing always emits exactly two entries.
 */
package com.zalririx.sdk.internal.adapters.json;

import com.zalririx.sdk.api.domains.Coordinates;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CoordinatesTypeAdapter implements JsonDeserializer<Coordinates>, JsonSerializer<Coordinates> {
    @Override
    public Coordinates deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json.isJsonNull()) {
            return null;
        }

        // A plain Gson reads the array, and it throws rather than returning when the input is not
        // an array.
        List<Double> coords = new Gson().fromJson(json, new TypeToken<List<Double>>() {}.getType());

        // Assuming the first element is longitude and the second is latitude
        if (coords.toArray().length >= 2) {
            // For [13.4, 52.5] latitude is 52.5 and longitude is 13.4; entries after the second
            // are ignored, and fewer than two fall through to the null return.
            Double latitude = coords.get(1);
            Double longitude = coords.get(0);
            return Coordinates.of(latitude, longitude);
        }

        return null;
    }

    @Override
    public JsonElement serialize(Coordinates src, Type typeOfSrc, JsonSerializationContext context) {
        // Latitude 52.5 and longitude 13.4 are written as [13.4,52.5], the form deserialize reads
        // back.
        List<Double> coords = new ArrayList<>();
        // Longitude first, then latitude
        coords.add(src.longitude());
        coords.add(src.latitude());
        return context.serialize(coords);
    }
}
