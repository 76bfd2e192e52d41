/*
 * Supplies the concrete Zone and the Gson TypeAdapter that maps it to and from a JSON object with
 * keys "id" and "name". Writing emits both keys in that order, while reading accepts them in any
 * order, so the two directions round-trip. Both directions share one String adapter, looked up
 * from the Gson instance on first use and then cached.
 */
package com.zalririx.sdk.api.domains.pass.zone;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class ZoneImpl extends ZoneBase {
    ZoneImpl(final String id, final String name) {
        super(id, name);
    }
    static final class ZoneTypeAdapter extends TypeAdapter<Zone> {
        private final Gson gsonFactory;

        /**
         * Cached String adapter, volatile so a value stored by one thread is visible to others.
         * Two threads racing on first use may each fetch it from Gson, and the later store wins.
         */
        private volatile TypeAdapter<String> stringAdapter;

        ZoneTypeAdapter(final Gson gsonFactory) {
            this.gsonFactory = gsonFactory;
        }

        @Override
        public void write(final JsonWriter jsonWriter, final Zone zone) throws IOException {
            // A null Zone is written as a bare JSON null rather than as an object.
            if (zone == null) {
                jsonWriter.nullValue();
                return;
            }
            jsonWriter.beginObject();
            jsonWriter.name("id");
            // A null field goes through nullValue, so whether the "id" key stays in the output
            // depends on the writer's serializeNulls setting.
            if (zone.id() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<String> stringAdapter = this.stringAdapter;
                if (stringAdapter == null) {
                    this.stringAdapter = stringAdapter = this.gsonFactory.getAdapter(String.class);
                }
                stringAdapter.write(jsonWriter, zone.id());
            }
            jsonWriter.name("name");
            if (zone.name() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<String> stringAdapter = this.stringAdapter;
                if (stringAdapter == null) {
                    this.stringAdapter = stringAdapter = this.gsonFactory.getAdapter(String.class);
                }
                stringAdapter.write(jsonWriter, zone.name());
            }
            jsonWriter.endObject();
        }

        @Override
        public Zone read(final JsonReader jsonReader) throws IOException {
            // A JSON null in place of the object yields a null Zone, and the token is consumed so
            // the reader is positioned after it.
            if (jsonReader.peek() == JsonToken.NULL) {
                jsonReader.nextNull();
                return null;
            }
            // initialize properties with defaults
            String id = null;
            String name = null;
            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                final String _name = jsonReader.nextName();
                // A null value must be consumed with nextNull to advance the reader, and the field
                // keeps its null default. A repeated key overwrites the earlier value and unknown
                // keys are skipped, so {"id":"a","extra":1} reads as id "a" with name null.
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.nextNull();
                } else {
                    switch (_name) {
                        case "id":
                            id = stringAdapter().read(jsonReader);
                            break;
                        case "name":
                            name = stringAdapter().read(jsonReader);
                            break;
                        default:
                            jsonReader.skipValue();
                    }
                }
            }
            jsonReader.endObject();
            return new ZoneImpl(id, name);
        }

        @Override
        public String toString() {
            return "TypeAdapter(" + "Zone" + ")";
        }

        private TypeAdapter<String> stringAdapter() {
            final TypeAdapter<String> stringAdapter = this.stringAdapter;
            if (stringAdapter == null) {
                return this.stringAdapter = this.gsonFactory.getAdapter(String.class);
            } else {
                return stringAdapter;
            }
        }
    }
}
