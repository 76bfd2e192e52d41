/*
 * Gson adapter for ZendeskSupportBackOffice, plus the concrete class it builds. Writing emits
 * type, then dispatchKey. Reading accepts the keys in any order, skips unknown keys and JSON
 * nulls, and hands both values to ZendeskSupportBackOfficeValue, which rejects either being null.
 * The enum and String adapters are fetched from the given Gson on first use and kept in volatile
 * fields for later calls.
 */
package com.zalririx.sdk.api.domains.lab;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class ZendeskSupportBackOfficeImpl extends ZendeskSupportBackOfficeValue {

    ZendeskSupportBackOfficeImpl(Type type, String dispatchKey) {
        super(type, dispatchKey);
    }

    static final class ZendeskSupportBackOfficeTypeAdapter extends TypeAdapter<ZendeskSupportBackOffice> {

        private final Gson gson;
        /**
         * Cached per adapter instance; a concurrent first use may fetch twice, and the later store
         * simply replaces the earlier one.
         */
        private volatile TypeAdapter<SupportBackOffice.Type> backOfficeTypeAdapter;
        private volatile TypeAdapter<String> dispatchKeyAdapter;

        ZendeskSupportBackOfficeTypeAdapter(Gson gson) {
            this.gson = gson;
        }

        @Override
        public void write(JsonWriter jsonWriter, ZendeskSupportBackOffice object) throws IOException {
            if (object == null) {
                jsonWriter.nullValue();
                return;
            }
            jsonWriter.beginObject();
            jsonWriter.name("type");
            // Objects built through ZendeskSupportBackOfficeValue never return null here, so the
            // null branches only come into play for other ZendeskSupportBackOffice subclasses.
            if (object.type() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<SupportBackOffice.Type> backOfficeTypeAdapter = this.backOfficeTypeAdapter;
                if (backOfficeTypeAdapter == null) {
                    backOfficeTypeAdapter = gson.getAdapter(SupportBackOffice.Type.class);
                    this.backOfficeTypeAdapter = backOfficeTypeAdapter;
                }
                backOfficeTypeAdapter.write(jsonWriter, object.type());
            }
            jsonWriter.name("dispatchKey");
            if (object.dispatchKey() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<String> adapter = this.dispatchKeyAdapter;
                if (adapter == null) {
                    adapter = gson.getAdapter(String.class);
                    this.dispatchKeyAdapter = adapter;
                }
                adapter.write(jsonWriter, object.dispatchKey());
            }
            jsonWriter.endObject();
        }

        @Override
        public ZendeskSupportBackOffice read(JsonReader jsonReader) throws IOException {
            if (jsonReader.peek() == JsonToken.NULL) {
                jsonReader.nextNull();
                return null;
            }
            jsonReader.beginObject();
            Type type = null;
            String dispatchKey = null;
            while (jsonReader.hasNext()) {
                String _name = jsonReader.nextName();
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.nextNull();
                    continue;
                }
                switch (_name) {
                    case "type":
                        {
                            TypeAdapter<SupportBackOffice.Type> backOfficeTypeAdapter = this.backOfficeTypeAdapter;
                            if (backOfficeTypeAdapter == null) {
                                backOfficeTypeAdapter = gson.getAdapter(SupportBackOffice.Type.class);
                                this.backOfficeTypeAdapter = backOfficeTypeAdapter;
                            }
                            // Gson's enum adapter returns null for a string that matches no
                            // constant, so an unrecognised type reaches the constructor as null.
                            type = backOfficeTypeAdapter.read(jsonReader);
                            break;
                        }
                    case "dispatchKey":
                        {
                            TypeAdapter<String> adapter = this.dispatchKeyAdapter;
                            if (adapter == null) {
                                adapter = gson.getAdapter(String.class);
                                this.dispatchKeyAdapter = adapter;
                            }
                            dispatchKey = adapter.read(jsonReader);
                            break;
                        }
                    default:
                        jsonReader.skipValue();
                }
            }
            jsonReader.endObject();
            // Throws NullPointerException with Null type or Null dispatchKey when either value was
            // missing, null or unrecognised, so no partial object is returned.
            return new ZendeskSupportBackOfficeImpl(type, dispatchKey);
        }

        @Override
        public String toString() {
            return "TypeAdapter(" + "ZendeskSupportBackOffice" + ")";
        }
    }
}
