/*
 * Converts Uic918_3TicketData.UserData values to and from a JSON object with the keys "firstName",
 * "lastName" and "dateOfBirth", and builds a Uic918_3UserDataImpl when reading. A single String
 * adapter serves all three members in both directions; it is fetched from the Gson instance on
 * first use and cached in a volatile field. All three values, the date of birth included, stay
 * plain strings with no parsing or validation, and any of them may come back null.
 */
package com.zalririx.sdk.api.services.tracking.domain;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;

final class Uic918_3UserDataImpl extends Uic918UserDataValue {
    /**
     * Forwards the three strings to Uic918UserDataValue as given; read passes null for any missing
     * or JSON-null key.
     */
    Uic918_3UserDataImpl(java.lang.String firstName, java.lang.String lastName, java.lang.String dateOfBirth) {
        super(firstName, lastName, dateOfBirth);
    }

    static final class Uic918_3UserDataTypeAdapter extends TypeAdapter<Uic918_3TicketData.UserData> {
        /**
         * Null until the first String member is written or read, after which every member reuses
         * it; a race between threads can at most fetch it twice from Gson.
         */
        private volatile TypeAdapter<java.lang.String> string_adapter;
        private final Gson gson;
        Uic918_3UserDataTypeAdapter(Gson gson) {
            this.gson = gson;
        }
        @Override
        @SuppressWarnings("unchecked")
        public void write(JsonWriter jsonWriter, Uic918_3TicketData.UserData object) throws IOException {
            // A null UserData is written as a JSON null rather than as an empty object.
            if (object == null) {
                jsonWriter.nullValue();
                return;
            }
            jsonWriter.beginObject();
            jsonWriter.name("firstName");
            // Null members are emitted as explicit nulls, so the object always carries all three
            // keys; for example, a missing last name gives "lastName":null.
            if (object.firstName() == null) {
                jsonWriter.nullValue();
            } else {
                // Copying the field into a local keeps the null check and the write on one
                // reference.
                TypeAdapter<java.lang.String> string_adapter = this.string_adapter;
                if (string_adapter == null) {
                    this.string_adapter = string_adapter = this.gson.getAdapter(java.lang.String.class);
                }
                string_adapter.write(jsonWriter, object.firstName());
            }
            jsonWriter.name("lastName");
            if (object.lastName() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<java.lang.String> string_adapter = this.string_adapter;
                if (string_adapter == null) {
                    this.string_adapter = string_adapter = this.gson.getAdapter(java.lang.String.class);
                }
                string_adapter.write(jsonWriter, object.lastName());
            }
            jsonWriter.name("dateOfBirth");
            if (object.dateOfBirth() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<java.lang.String> string_adapter = this.string_adapter;
                if (string_adapter == null) {
                    this.string_adapter = string_adapter = this.gson.getAdapter(java.lang.String.class);
                }
                string_adapter.write(jsonWriter, object.dateOfBirth());
            }
            jsonWriter.endObject();
        }
        @Override
        @SuppressWarnings("unchecked")
        public Uic918_3TicketData.UserData read(JsonReader jsonReader) throws IOException {
            // A JSON null is consumed with nextNull and yields null, leaving the reader positioned
            // after it.
            if (jsonReader.peek() == JsonToken.NULL) {
                jsonReader.nextNull();
                return null;
            }
            jsonReader.beginObject();
            java.lang.String firstName = null;
            java.lang.String lastName = null;
            java.lang.String dateOfBirth = null;
            while (jsonReader.hasNext()) {
                java.lang.String _key = jsonReader.nextName();
                // Null values are consumed and skipped for every key, so the matching local stays
                // null just as if the key were absent.
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.nextNull();
                    continue;
                }
                switch (_key) {
                case "firstName": {
                    TypeAdapter<java.lang.String> string_adapter = this.string_adapter;
                    if (string_adapter == null) {
                        this.string_adapter = string_adapter = this.gson.getAdapter(java.lang.String.class);
                    }
                    firstName = string_adapter.read(jsonReader);
                    continue;
                }
                case "lastName": {
                    TypeAdapter<java.lang.String> string_adapter = this.string_adapter;
                    if (string_adapter == null) {
                        this.string_adapter = string_adapter = this.gson.getAdapter(java.lang.String.class);
                    }
                    lastName = string_adapter.read(jsonReader);
                    continue;
                }
                case "dateOfBirth": {
                    TypeAdapter<java.lang.String> string_adapter = this.string_adapter;
                    if (string_adapter == null) {
                        this.string_adapter = string_adapter = this.gson.getAdapter(java.lang.String.class);
                    }
                    dateOfBirth = string_adapter.read(jsonReader);
                    continue;
                }
                // Keys other than the three known ones are skipped along with their whole value; a
                // repeated known key overwrites the earlier value.
                default: {
                    jsonReader.skipValue();
                }
                }
            }
            // endObject consumes the closing brace so the caller's reader continues after this
            // object.
            jsonReader.endObject();
            return new Uic918_3UserDataImpl(firstName, lastName, dateOfBirth);
        }
        @Override
        public String toString() {
            return ("TypeAdapter(" + "Uic918_3TicketData.UserData" + ")");
        }
    }
}
