/*
 * Converts VvvCardPassMeta values to and from a JSON object that has a single type member,
 * building a VvvCardPassMetaImpl on read. The nested adapter fetches the PassType adapter from its
 * Gson on first use and caches it in a volatile field that write and read share. read skips every
 * other key and leaves type null when it is missing or null.
 */
package com.zalririx.sdk.api.domains.pass.card;

import com.zalririx.sdk.api.domains.pass.PassType;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class VvvCardPassMetaImpl extends VvvCardPassMetaBase {
    static final class VvvCardPassMetaTypeAdapter extends TypeAdapter<VvvCardPassMeta> {
        private final Gson gson;
        /**
         * Filled on first use by write or read; two threads using it for the first time at once
         * may each fetch and store an adapter.
         */
        private volatile TypeAdapter<PassType> passType_adapter;

        VvvCardPassMetaTypeAdapter(Gson gson) {
            this.gson = gson;
        }

        /**
         * A null meta is written as a JSON null; otherwise the output is {"type":...}, with an
         * explicit null when type is null.
         */
        @Override public final void write(JsonWriter jsonWriter, VvvCardPassMeta object) throws IOException {
            if (object == null) {
                jsonWriter.nullValue();
                return;
            }
            jsonWriter.beginObject();
            jsonWriter.name("type");
            if (object.type() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<PassType> passType_adapter = this.passType_adapter;
                if (passType_adapter == null) {
                    passType_adapter = gson.getAdapter(PassType.class);
                    this.passType_adapter = passType_adapter;
                }
                passType_adapter.write(jsonWriter, object.type());
            }
            jsonWriter.endObject();
        }

        @Override public final VvvCardPassMeta read(JsonReader jsonReader) throws IOException {
            if (jsonReader.peek() == JsonToken.NULL) {
                jsonReader.nextNull();
                return null;
            }
            PassType type = null;
            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                String _name = jsonReader.nextName();
                // A null type is consumed without calling the PassType adapter, so {"type":null}
                // and {} both give a meta whose type is null.
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.nextNull();
                    continue;
                }
                switch (_name) {
                    case "type": {
                        TypeAdapter<PassType> passType_adapter = this.passType_adapter;
                        if (passType_adapter == null) {
                            passType_adapter = gson.getAdapter(PassType.class);
                            this.passType_adapter = passType_adapter;
                        }
                        type = passType_adapter.read(jsonReader);
                        break;
                    }
                    // Every key other than type is skipped, and any nested value under it is
                    // consumed whole.
                    default: {
                        jsonReader.skipValue();
                    }
                }
            }
            jsonReader.endObject();
            // Builds a new instance even when the object was empty, so read returns null only for
            // a top-level JSON null.
            return new VvvCardPassMetaImpl(type);
        }

        @Override public String toString() {
            return "TypeAdapter(" + "VvvCardPassMeta" + ")";
        }
    }

    VvvCardPassMetaImpl(PassType type) {
        super(type);
    }
}
