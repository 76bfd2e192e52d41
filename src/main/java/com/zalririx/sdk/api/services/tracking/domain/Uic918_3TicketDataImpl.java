/*
 * Converts Uic918_3TicketData values to and from a JSON object with the keys "type", "data",
 * "userData" and "checkinStationName", and builds a Uic918_3TicketDataImpl when reading. Write and
 * read share three delegate adapters. Each is fetched from the Gson instance on first use and
 * cached in a volatile field, so later calls skip the lookup. Null fields are written as explicit
 * JSON nulls. On reading, nulls and absent keys leave a value unset and unknown keys are passed
 * over, so any field of the built object may be null.
 */
package com.zalririx.sdk.api.services.tracking.domain;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;

final class Uic918_3TicketDataImpl extends Uic918TicketDataValue {
    /**
     * Passes the four values to Uic918TicketDataValue unchanged; read calls this with null for
     * every key that was absent or JSON null.
     */
    Uic918_3TicketDataImpl(TicketData.Type type, String data, Uic918_3TicketData.UserData userData, String checkInStationName) {
        super(type, data, userData, checkInStationName);
    }

    static final class Uic918_3TicketDataTypeAdapter extends TypeAdapter<Uic918_3TicketData> {
        /**
         * Cached delegate adapters stay null until first needed. They are volatile so a value
         * stored by one thread is seen by others, and a race between threads only costs a second
         * getAdapter call.
         */
        private volatile TypeAdapter<com.zalririx.sdk.api.services.tracking.domain.TicketData.Type> type__adapter;
        /**
         * Serves both the "data" and the "checkinStationName" strings.
         */
        private volatile TypeAdapter<String> string_adapter;
        private volatile TypeAdapter<Uic918_3TicketData.UserData> userData_adapter;
        private final Gson gson;
        Uic918_3TicketDataTypeAdapter(Gson gson) {
            this.gson = gson;
        }
        @Override
        @SuppressWarnings("unchecked")
        public void write(JsonWriter jsonWriter, Uic918_3TicketData object) throws IOException {
            // A null ticket becomes a bare JSON null, not an object with null members.
            if (object == null) {
                jsonWriter.nullValue();
                return;
            }
            jsonWriter.beginObject();
            jsonWriter.name("type");
            // Null members are still written under their key, so the output always carries all
            // four keys.
            if (object.type() == null) {
                jsonWriter.nullValue();
            } else {
                // Reads the field once into a local so the null check and the write use the same
                // reference even if another thread stores one concurrently.
                TypeAdapter<com.zalririx.sdk.api.services.tracking.domain.TicketData.Type> t_adapter = this.type__adapter;
                if (t_adapter == null) {
                    this.type__adapter = t_adapter = this.gson.getAdapter(TicketData.Type.class);
                }
                t_adapter.write(jsonWriter, object.type());
            }
            jsonWriter.name("data");
            if (object.data() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<String> string_adapter = this.string_adapter;
                if (string_adapter == null) {
                    this.string_adapter = string_adapter = this.gson.getAdapter(String.class);
                }
                string_adapter.write(jsonWriter, object.data());
            }
            jsonWriter.name("userData");
            if (object.userData() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<com.zalririx.sdk.api.services.tracking.domain.Uic918_3TicketData.UserData> userData_adapter = this.userData_adapter;
                if (userData_adapter == null) {
                    this.userData_adapter = userData_adapter = this.gson.getAdapter(Uic918_3TicketData.UserData.class);
                }
                userData_adapter.write(jsonWriter, object.userData());
            }
            // The key is spelled with a lowercase i, matching the read case below; changing one
            // spelling without the other makes the station name drop out of a round trip.
            jsonWriter.name("checkinStationName");
            if (object.checkInStationName() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<String> string_adapter = this.string_adapter;
                if (string_adapter == null) {
                    this.string_adapter = string_adapter = this.gson.getAdapter(String.class);
                }
                string_adapter.write(jsonWriter, object.checkInStationName());
            }
            jsonWriter.endObject();
        }
        @Override
        @SuppressWarnings("unchecked")
        public Uic918_3TicketData read(JsonReader jsonReader) throws IOException {
            // A JSON null must be consumed with nextNull before returning, or the reader would
            // stay on that token.
            if (jsonReader.peek() == JsonToken.NULL) {
                jsonReader.nextNull();
                return null;
            }
            jsonReader.beginObject();
            TicketData.Type type = null;
            java.lang.String data = null;
            Uic918_3TicketData.UserData userData = null;
            String checkInStationName = null;
            while (jsonReader.hasNext()) {
                String _key = jsonReader.nextName();
                // An explicit JSON null for any key is consumed and skipped, leaving that local at
                // null, so it reads the same as an absent key.
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.nextNull();
                    continue;
                }
                switch (_key) {
                case "type": {
                    TypeAdapter<com.zalririx.sdk.api.services.tracking.domain.TicketData.Type> t_adapter = this.type__adapter;
                    if (t_adapter == null) {
                        this.type__adapter = t_adapter = this.gson.getAdapter(TicketData.Type.class);
                    }
                    type = t_adapter.read(jsonReader);
                    continue;
                }
                case "data": {
                    TypeAdapter<String> string_adapter = this.string_adapter;
                    if (string_adapter == null) {
                        this.string_adapter = string_adapter = this.gson.getAdapter(String.class);
                    }
                    data = string_adapter.read(jsonReader);
                    continue;
                }
                case "userData": {
                    TypeAdapter<com.zalririx.sdk.api.services.tracking.domain.Uic918_3TicketData.UserData> userData_adapter = this.userData_adapter;
                    if (userData_adapter == null) {
                        this.userData_adapter = userData_adapter = this.gson.getAdapter(Uic918_3TicketData.UserData.class);
                    }
                    userData = userData_adapter.read(jsonReader);
                    continue;
                }
                case "checkinStationName": {
                    TypeAdapter<String> string_adapter = this.string_adapter;
                    if (string_adapter == null) {
                        this.string_adapter = string_adapter = this.gson.getAdapter(String.class);
                    }
                    checkInStationName = string_adapter.read(jsonReader);
                    continue;
                }
                // Unknown keys are skipped whole, including nested objects or arrays, so extra
                // members do not break parsing; if a known key repeats, the last value wins.
                default: {
                    jsonReader.skipValue();
                }
                }
            }
            jsonReader.endObject();
            return new Uic918_3TicketDataImpl(type, data, userData, checkInStationName);
        }
        @Override
        public String toString() {
            return ("TypeAdapter(" + "Uic918_3TicketData" + ")");
        }
    }
}
