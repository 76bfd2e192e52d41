/*
 * Concrete linear ring plus the Gson TypeAdapter that maps a JSON object's "coordinates" member,
 * an array of number arrays, to a nested List<List<Double>> and back. The nested list adapter
 * comes from the supplied Gson, so the numbers in each inner array are handled by Gson's Double
 * adapter. read and write build the same parameterized type and share one cached adapter field, so
 * whichever runs first pays for the lookup.
 */
package com.zalririx.sdk.api.domains;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.List;

/**
 * Linear ring stored as a list of coordinate lists, plus its Gson adapter.
 */
final class LinearRingImpl extends LinearRingValue {

    /**
     * Receives the parsed lists as they are, possibly null; any further rules belong to
     * LinearRingValue.
     */
    LinearRingImpl(List<List<Double>> coordinates) {
        super(coordinates);
    }

    static final class LinearRingTypeAdapter extends TypeAdapter<LinearRing> {
        /**
         * The Gson from which the nested list adapter is resolved.
         */
        private final Gson gson;
        /**
         * Lazily resolved adapter for the nested list; volatile for cross-thread visibility, a
         * double lookup only wastes work.
         */
        private volatile TypeAdapter<List<List<Double>>> listlistAdapter;

        LinearRingTypeAdapter(Gson gson) {
            this.gson = gson;
        }

        @SuppressWarnings("unchecked")
        @Override
        public LinearRing read(JsonReader jsonReader) throws IOException {
            // A JSON null in place of the object reads as a null ring.
            if (jsonReader.peek() == JsonToken.NULL) {
                jsonReader.nextNull();
                return null;
            }
            // beginObject throws IllegalStateException when the value is not an object, for
            // example a bare [[1.0, 2.0]] without the wrapping object.
            jsonReader.beginObject();
            List<List<Double>> coordinates = null;
            while (jsonReader.hasNext()) {
                // Names are compared exactly; "coordinates" is the only one read.
                String _name = jsonReader.nextName();
                // An explicit null for a member is consumed and treated as absent.
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.nextNull();
                    continue;
                }
                switch (_name) {
                    case "coordinates":
                        {
                            // One read of the volatile field into a local keeps the null check and
                            // the use on the same adapter.
                            TypeAdapter<List<List<Double>>> listlistAdapter = this.listlistAdapter;
                            if (listlistAdapter == null) {
                                // The inner List<Double> type is built first and nested inside
                                // List, so the adapter decodes each position as numbers rather
                                // than generic objects.
                                TypeToken<List<List<Double>>> _type = 
                                    (TypeToken<List<List<Double>>>) TypeToken.getParameterized(List.class, 
                                        TypeToken.getParameterized(List.class, Double.class).getType());
                                // Cached, so later reads and writes reuse it instead of building
                                // the type token again.
                                this.listlistAdapter = listlistAdapter = gson.getAdapter(_type);
                            }
                            // Example: {"coordinates": [[1.0, 2.0], [3.0, 4.0]]} reads as a list
                            // of two lists, each holding two Doubles. A repeated key replaces the
                            // earlier value.
                            coordinates = listlistAdapter.read(jsonReader);
                            // Without continue, the case would fall through into default's
                            // skipValue.
                            continue;
                        }
                    default:
                        {
                            // Unknown members are skipped so additional properties are accepted.
                            jsonReader.skipValue();
                        }
                }
            }
            // Consumes the closing brace; the ring is built only after this succeeds.
            jsonReader.endObject();
            // Coordinates stays null when absent or null; no ring shape or closure is checked.
            return new LinearRingImpl(coordinates);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void write(JsonWriter jsonWriter, LinearRing object) throws IOException {
            // A null ring becomes a JSON null, the counterpart of read.
            if (object == null) {
                jsonWriter.nullValue();
                return;
            }
            jsonWriter.beginObject();
            // Only this member is written, so members that read skipped are lost when the JSON is
            // read and then written again.
            jsonWriter.name("coordinates");
            List<List<Double>> coordinates = object.coordinates();
            // A null coordinates list is written as an explicit null member.
            if (coordinates == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<List<List<Double>>> listlistAdapter = this.listlistAdapter;
                if (listlistAdapter == null) {
                    // Builds the same nested type as read, so both directions share one cached
                    // adapter.
                    TypeToken<List<List<Double>>> _type = 
                        (TypeToken<List<List<Double>>>) TypeToken.getParameterized(List.class, 
                            TypeToken.getParameterized(List.class, Double.class).getType());
                    this.listlistAdapter = listlistAdapter = gson.getAdapter(_type);
                }
                // Writes nested arrays of numbers through Gson's adapters, keeping each inner
                // list's length and order.
                listlistAdapter.write(jsonWriter, coordinates);
            }
            jsonWriter.endObject();
        }

        @Override
        public String toString() {
            // Returns a fixed label that does not depend on adapter state.
            return new StringBuilder("TypeAdapter(").append("LinearRing").append(")").toString();
        }
    }
}
