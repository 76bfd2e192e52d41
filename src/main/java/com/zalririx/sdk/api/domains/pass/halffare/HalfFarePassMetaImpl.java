/*
 * Gives HalfFarePassMeta a concrete class and a Gson adapter for a JSON object whose only
 * recognised key is type. read scans every key, keeps the last non-null type and skips everything
 * else, then builds a HalfFarePassMetaImpl. write emits just that one key. The PassType adapter is
 * fetched from Gson on first use and cached, and read and write share the cache.
 */
package com.zalririx.sdk.api.domains.pass.halffare;

import com.zalririx.sdk.api.domains.pass.PassType;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class HalfFarePassMetaImpl extends HalfFarePassMetaBase {

    HalfFarePassMetaImpl(PassType type) {
        super(type);
    }

    /**
     * TypeAdapter for use with Gson
     */
    static final class HalfFarePassMetaTypeAdapter extends TypeAdapter<HalfFarePassMeta> {

        private final Gson gson;
        /**
         * Volatile, so an adapter stored by one thread is seen by others. A race on the empty
         * cache only means getAdapter is called more than once.
         */
        private volatile TypeAdapter<PassType> passTypeAdapter;

        HalfFarePassMetaTypeAdapter(Gson gson) {
            this.gson = gson;
        }

        /**
         * Read method (Gson specific)
         *
         * @param jsonReader - json reader
         */
        @Override
        public HalfFarePassMeta read(JsonReader jsonReader) throws IOException {
            // A JSON null yields null, and the token is consumed so the reader stays in step.
            if (jsonReader.peek() == JsonToken.NULL) {
                jsonReader.nextNull();
                return null;
            }
            jsonReader.beginObject();
            PassType type = null;
            while (jsonReader.hasNext()) {
                String jsonName = jsonReader.nextName();
                // An explicit null for type is skipped and leaves type null, as if the key were
                // absent.
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.nextNull();
                    continue;
                }
                // With a single known key an if replaces the switch; any other key is skipped
                // along with its full value.
                if ("type".equals(jsonName)) {
                    TypeAdapter<PassType> passTypeTypeAdapter = this.passTypeAdapter;
                    if (passTypeTypeAdapter == null) {
                        this.passTypeAdapter = passTypeTypeAdapter = this.gson.getAdapter(PassType.class);
                    }
                    type = passTypeTypeAdapter.read(jsonReader);
                } else {
                    jsonReader.skipValue();
                }
            }
            jsonReader.endObject();
            // A missing or null type reaches HalfFarePassMetaBase as null, with no check in this
            // method.
            return new HalfFarePassMetaImpl(type);
        }

        /**
         * Write method (Gson specific)
         *
         * @param jsonWriter - json writer
         * @param object     - pass meta to write
         */
        @Override
        public void write(JsonWriter jsonWriter, HalfFarePassMeta object) throws IOException {
            if (object == null) {
                jsonWriter.nullValue();
                return;
            }
            jsonWriter.beginObject();
            jsonWriter.name("type");
            // Guarded for null because write accepts any HalfFarePassMeta.
            if (object.type() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<PassType> passTypeTypeAdapter = this.passTypeAdapter;
                if (passTypeTypeAdapter == null) {
                    this.passTypeAdapter = passTypeTypeAdapter = this.gson.getAdapter(PassType.class);
                }
                passTypeTypeAdapter.write(jsonWriter, object.type());
            }
            jsonWriter.endObject();
        }

        @Override
        public String toString() {
            return "TypeAdapter(" + "HalfFarePassMeta" + ")";
        }
    }
}
