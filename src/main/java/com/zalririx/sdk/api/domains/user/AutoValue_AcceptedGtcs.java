/*
 * Converts AcceptedGtcs values to and from a flat JSON object with the keys acceptedAt, version
 * and md5. The nested adapter looks up one delegate per field from the Gson instance when it is
 * built. read walks the object's keys in whatever order they come and passes the collected values
 * to AcceptedGtcs.create, while write emits all three keys in a fixed order. The outer class only
 * forwards its constructor arguments to its superclass.
 */
package com.zalririx.sdk.api.domains.user;

import com.zalririx.sdk.api.domains.Instant;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class AutoValue_AcceptedGtcs extends AcceptedGtcsValue {
    AutoValue_AcceptedGtcs(Instant acceptedAt, String version, String md5) {
        super(acceptedAt, version, md5);
    }

    public static final class GsonTypeAdapter extends TypeAdapter<AcceptedGtcs> {
        private final TypeAdapter<Instant> acceptedAtAdapter;
        private final TypeAdapter<String> versionAdapter;
        private final TypeAdapter<String> md5Adapter;

        public GsonTypeAdapter(Gson gson) {
            // Instant is the SDK's own domains type, not java.time, so its JSON form is whatever
            // adapter this Gson holds for that type.
            acceptedAtAdapter = gson.getAdapter(Instant.class);
            versionAdapter = gson.getAdapter(String.class);
            md5Adapter = gson.getAdapter(String.class);
        }

        @Override
        public AcceptedGtcs read(JsonReader jsonReader) throws IOException {
            // A JSON null where the object should be gives a null result instead of failing in
            // beginObject.
            if (jsonReader.peek() == JsonToken.NULL) {
                jsonReader.nextNull();
                return null;
            }
            jsonReader.beginObject();
            Instant tmpAcceptedAt = null;
            String tmpVersion = null;
            String tmpMd5 = null;

            while (jsonReader.hasNext()) {
                String _name = jsonReader.nextName();
                // An explicit null value is consumed and ignored, so it ends up the same as a
                // missing key.
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.nextNull();
                    continue;
                }

                // A repeated key overwrites the earlier value, so the last occurrence wins.
                switch (_name) {
                    case "acceptedAt": {
                        tmpAcceptedAt = acceptedAtAdapter.read(jsonReader);
                        break;
                    }
                    case "version": {
                        tmpVersion = versionAdapter.read(jsonReader);
                        break;
                    }
                    case "md5": {
                        tmpMd5 = md5Adapter.read(jsonReader);
                        break;
                    }
                    default: {
                        // Unknown keys have their whole value skipped, nested objects included, so
                        // extra fields do not stop parsing.
                        jsonReader.skipValue();
                    }
                }
            }
            jsonReader.endObject();
            // An absent key leaves its field null, and create rejects a null field with a
            // NullPointerException.
            return AcceptedGtcs.create(
                    tmpAcceptedAt,
                    tmpVersion,
                    tmpMd5);
        }

        @Override
        public void write(JsonWriter jsonWriter, AcceptedGtcs object) throws IOException {
            // Mirrors read: a null object is written as JSON null.
            if (object == null) {
                jsonWriter.nullValue();
                return;
            }
            jsonWriter.beginObject();
            jsonWriter.name("acceptedAt");
            acceptedAtAdapter.write(jsonWriter, object.acceptedAt());
            jsonWriter.name("version");
            versionAdapter.write(jsonWriter, object.version());
            jsonWriter.name("md5");
            md5Adapter.write(jsonWriter, object.md5());
            jsonWriter.endObject();
        }
    }
}
