/*
 * Converts a station entry between a JSON object with "at" and "stationName" keys and an instance
 * of a final class that passes both values to its parent constructor. The nested Gson adapter uses
 * Gson's Instant adapter for the time and its String adapter for the name. It returns or writes
 * null for a null entry, and it skips unknown keys and explicit nulls. The journey invoice item
 * adapter reaches this type through Gson when it reads or writes the start and end stations.
 */
package com.zalririx.sdk.api.domains.invoice;

import com.zalririx.sdk.api.domains.Instant;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class AutoValue_TemporalStation extends $AutoValue_TemporalStation {

    AutoValue_TemporalStation(
        Instant at,
        String stationName) {
        // The order of arguments must match the parent constructor: at first, then stationName.
        super(at, stationName);
    }

    /**
     * Gson adapter for TemporalStation. It is used both on its own and, through Gson, for nested
     * station objects.
     */
    public static final class GsonTypeAdapter extends TypeAdapter<TemporalStation> {
        private final TypeAdapter<Instant> atAdapter;
        private final TypeAdapter<String> stationNameAdapter;

        public GsonTypeAdapter(Gson gson) {
            atAdapter = gson.getAdapter(Instant.class);
            stationNameAdapter = gson.getAdapter(String.class);
        }

        @Override
        public TemporalStation read(JsonReader jsonReader) throws IOException {
            // A JSON null in place of a station is consumed and returns null, so a null start or
            // end round-trips as null.
            if (jsonReader.peek() == JsonToken.NULL) {
                jsonReader.nextNull();
                return null;
            }
            jsonReader.beginObject();
            Instant at = null;
            String stationName = null;
            // Both keys are optional. Either one stays null when it is missing or explicitly null,
            // and a repeated key keeps its last value.
            while (jsonReader.hasNext()) {
                String _name = jsonReader.nextName();
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.nextNull();
                    continue;
                }
                switch (_name) {
                    case "at": {
                        at = atAdapter.read(jsonReader);
                        break;
                    }
                    case "stationName": {
                        stationName = stationNameAdapter.read(jsonReader);
                        break;
                    }
                    // Other keys are skipped with their full value. For example,
                    // {"at":...,"platform":"2"} reads only at.
                    default: {
                        jsonReader.skipValue();
                    }
                }
            }
            jsonReader.endObject();
            return new AutoValue_TemporalStation(
                at,
                stationName
            );
        }

        @Override
        public void write(JsonWriter jsonWriter, TemporalStation object) throws IOException {
            // A null station is written as JSON null.
            if (object == null) {
                jsonWriter.nullValue();
                return;
            }
            // Both keys are always written, at first and then stationName, whatever order they
            // were read in.
            jsonWriter.beginObject();
            jsonWriter.name("at");
            atAdapter.write(jsonWriter, object.at());
            jsonWriter.name("stationName");
            stationNameAdapter.write(jsonWriter, object.stationName());
            jsonWriter.endObject();
        }
    }
}
