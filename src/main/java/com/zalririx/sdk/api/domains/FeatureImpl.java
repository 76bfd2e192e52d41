/*
 * Concrete feature plus the Gson TypeAdapter that maps a JSON object's "geometry" member to a
 * Polygon and back. The polygon itself is parsed and written by the adapter the supplied Gson has
 * for Polygon. That adapter is looked up on first need and kept in one field shared by read and
 * write. Only "geometry" survives a round trip: an object that also carries "type" reads fine but
 * is written back with "geometry" alone.
 */
package com.zalririx.sdk.api.domains;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Feature holding only a polygon geometry, plus its Gson adapter.
 */
final class FeatureImpl extends FeatureValue {

    /**
     * Receives the parsed polygon as is, possibly null.
     */
    FeatureImpl(Polygon geometry) {
        super(geometry);
    }

    static final class FeatureTypeAdapter extends TypeAdapter<Feature> {
        /**
         * The Gson from which the Polygon adapter is taken.
         */
        private final Gson gson;
        /**
         * Resolved lazily on first use; volatile so other threads see the cached adapter, and a
         * race only fetches it twice.
         */
        private volatile TypeAdapter<Polygon> polygonAdapter;

        FeatureTypeAdapter(Gson gson) {
            this.gson = gson;
        }

        @Override
        public Feature read(JsonReader jsonReader) throws IOException {
            // A JSON null in place of the feature gives a null Feature, not an empty one.
            if (jsonReader.peek() == JsonToken.NULL) {
                jsonReader.nextNull();
                return null;
            }
            // beginObject throws IllegalStateException for anything other than an object.
            jsonReader.beginObject();
            Polygon geometry = null;
            while (jsonReader.hasNext()) {
                // Names are compared exactly and case-sensitively.
                String _name = jsonReader.nextName();
                // An explicit JSON null leaves the field at its default, so "geometry": null reads
                // the same as a missing key.
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.nextNull();
                    continue;
                }
                switch (_name) {
                    case "geometry":
                        {
                            // One read of the volatile field into a local keeps the null check and
                            // the call on the same adapter.
                            TypeAdapter<Polygon> polygonAdapter = this.polygonAdapter;
                            if (polygonAdapter == null) {
                                this.polygonAdapter = polygonAdapter = gson.getAdapter(Polygon.class);
                            }
                            // A second "geometry" key overwrites the first, so the last one wins.
                            geometry = polygonAdapter.read(jsonReader);
                            // Without continue, the case would fall through into default and skip
                            // whatever follows.
                            continue;
                        }
                    default:
                        {
                            // Unknown keys are skipped so extra server fields do not break
                            // parsing.
                            jsonReader.skipValue();
                        }
                }
            }
            // Consumes the closing brace before the feature is built.
            jsonReader.endObject();
            // Geometry stays null when the key is absent or null.
            return new FeatureImpl(geometry);
        }

        @Override
        public void write(JsonWriter jsonWriter, Feature object) throws IOException {
            // A null feature is written as a JSON null.
            if (object == null) {
                jsonWriter.nullValue();
                return;
            }
            jsonWriter.beginObject();
            // "geometry" is the only key written, whatever the object held when it was read.
            jsonWriter.name("geometry");
            Polygon geometry = object.geometry();
            // A null geometry is still written as an explicit "geometry": null rather than
            // omitted.
            if (geometry == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<Polygon> polygonAdapter = this.polygonAdapter;
                if (polygonAdapter == null) {
                    this.polygonAdapter = polygonAdapter = gson.getAdapter(Polygon.class);
                }
                // The polygon's JSON form is whatever the Gson adapter for Polygon produces.
                polygonAdapter.write(jsonWriter, geometry);
            }
            jsonWriter.endObject();
        }

        @Override
        public String toString() {
            // Returns a fixed label that does not depend on adapter state.
            return new StringBuilder("TypeAdapter(").append("Feature").append(")").toString();
        }
    }
}
