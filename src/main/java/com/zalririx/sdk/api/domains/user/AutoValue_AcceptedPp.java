/*
 * Maps AcceptedPp values onto a JSON object with acceptedAt, version and md5 keys, and back again.
 * Its adapter fetches the three field delegates from Gson once, in its constructor. read gathers
 * values key by key before calling AcceptedPp.create, and write puts out the keys in one fixed
 * order. The outer class is a thin subclass that hands its arguments to its superclass
 * constructor.
 */
package com.zalririx.sdk.api.domains.user;

import com.zalririx.sdk.api.domains.Instant;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class AutoValue_AcceptedPp extends AcceptedPpValue {
    AutoValue_AcceptedPp(Instant acceptedAt, String version, String md5) {
        super(acceptedAt, version, md5);
    }

    public static final class GsonTypeAdapter extends TypeAdapter<AcceptedPp> {
        private final TypeAdapter<Instant> acceptedAtAdapter;
        private final TypeAdapter<String> versionAdapter;
        private final TypeAdapter<String> md5Adapter;

        public GsonTypeAdapter(Gson gson) {
            acceptedAtAdapter = gson.getAdapter(Instant.class);
            versionAdapter = gson.getAdapter(String.class);
            // version and md5 get the same String delegate; the separate fields keep one adapter
            // per key.
            md5Adapter = gson.getAdapter(String.class);
        }

        @Override
        public AcceptedPp read(JsonReader jsonReader) throws IOException {
            // A top-level JSON null is consumed and returned as null, which leaves the reader past
            // it.
            if (jsonReader.peek() == JsonToken.NULL) {
                jsonReader.nextNull();
                return null;
            }
            jsonReader.beginObject();
            Instant tmpAcceptedAt = null;
            String tmpVersion = null;
            // All three start null and stay null unless their key is read with a non-null value.
            String tmpMd5 = null;

            while (jsonReader.hasNext()) {
                String _name = jsonReader.nextName();
                // Null values are consumed here, before the switch, so no delegate ever sees a
                // null token.
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.nextNull();
                    continue;
                }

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
                        // Any other key has its value skipped whole, so the JSON can carry fields
                        // this type does not model.
                        jsonReader.skipValue();
                    }
                }
            }
            jsonReader.endObject();
            // Missing keys leave the matching arguments null, which create rejects with a
            // NullPointerException.
            return AcceptedPp.create(
                    tmpAcceptedAt,
                    tmpVersion,
                    tmpMd5);
        }

        @Override
        public void write(JsonWriter jsonWriter, AcceptedPp object) throws IOException {
            if (object == null) {
                jsonWriter.nullValue();
                return;
            }
            jsonWriter.beginObject();
            // Keys always go out in the order acceptedAt, version, md5, whatever order read
            // accepted them in.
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
