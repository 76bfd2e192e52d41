package com.zalririx.sdk.internal.adapters.json;

import com.google.gson.TypeAdapter;

import java.io.IOException;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

/**
 * Maps a missing or null boolean to true in both directions, so a read-back never yields null.
 */
public class ShowClassLevelAdapter extends TypeAdapter<Boolean> {
    // Older clients assume the setting to be true
    // if the field was not present (i.e. always display class level)
    public static final boolean fallbackShowClassLevelForOldClients = true;

    @Override
    public Boolean read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return fallbackShowClassLevelForOldClients;
        } else {
            // A non-boolean token such as a string makes nextBoolean throw.
            return in.nextBoolean();
        }
    }

    @Override
    public void write(JsonWriter out, Boolean value) throws IOException {
        if (value == null) {
            // A missing value is written as true
            out.value(true);
        } else {
            out.value(value);
        }
    }
}
