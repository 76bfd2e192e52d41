/*
 * Reads and writes TicketSettings as a JSON object with a boolean halfFare and a classLevel that
 * is left to Gson's adapter for ClassLevel. read builds an AutoValue_TicketSettings directly from
 * the values it found, and write emits both keys.
 */
package com.zalririx.sdk.api.domains.user;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class AutoValue_TicketSettings extends TicketSettingsValue {
    AutoValue_TicketSettings(boolean halfFare, ClassLevel classLevel) {
        super(halfFare, classLevel);
    }

    public static final class GsonTypeAdapter extends TypeAdapter<TicketSettings> {
        private final TypeAdapter<Boolean> halfFareAdapter;
        private final TypeAdapter<ClassLevel> classLevelAdapter;

        public GsonTypeAdapter(Gson gson) {
            // This is a boxed Boolean delegate: read unboxes its result into a primitive, and
            // write boxes halfFare().
            halfFareAdapter = gson.getAdapter(Boolean.class);
            classLevelAdapter = gson.getAdapter(ClassLevel.class);
        }

        @Override
        public TicketSettings read(JsonReader jsonReader) throws IOException {
            if (jsonReader.peek() == JsonToken.NULL) {
                jsonReader.nextNull();
                return null;
            }
            jsonReader.beginObject();
            // Defaults to false, so a missing or null halfFare reads as false; for example, an
            // object holding only classLevel gives halfFare false.
            boolean tmpHalfFare = false;
            ClassLevel tmpClassLevel = null;

            while (jsonReader.hasNext()) {
                String _name = jsonReader.nextName();
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.nextNull();
                    continue;
                }

                switch (_name) {
                    case "halfFare": {
                        // Unboxing here cannot meet null, because null tokens were skipped before
                        // the switch.
                        tmpHalfFare = halfFareAdapter.read(jsonReader);
                        break;
                    }
                    case "classLevel": {
                        // classLevel has no default, so a missing key passes null to the
                        // constructor.
                        tmpClassLevel = classLevelAdapter.read(jsonReader);
                        break;
                    }
                    default: {
                        jsonReader.skipValue();
                    }
                }
            }
            jsonReader.endObject();
            return new AutoValue_TicketSettings(
                    tmpHalfFare,
                    tmpClassLevel);
        }

        @Override
        public void write(JsonWriter jsonWriter, TicketSettings object) throws IOException {
            if (object == null) {
                jsonWriter.nullValue();
                return;
            }
            jsonWriter.beginObject();
            jsonWriter.name("halfFare");
            // halfFare is a primitive, so it is always written as true or false.
            halfFareAdapter.write(jsonWriter, object.halfFare());
            jsonWriter.name("classLevel");
            classLevelAdapter.write(jsonWriter, object.classLevel());
            jsonWriter.endObject();
        }
    }
}
