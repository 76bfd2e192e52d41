/*
 * Concrete FeatureCollection holding a list of Feature objects, plus the Gson adapter that
 * converts between that value and a JSON object with a features member. Reading skips members
 * whose value is null and any member other than features. Writing emits exactly one features
 * member. The adapter looks up the Gson adapter for List<Feature> the first time read or write
 * needs it and caches it in a field that both methods share.
 */
package com.zalririx.sdk.api.domains;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * Adds only a package-visible constructor to FeatureCollectionValue and passes the list straight
 * to the superclass.
 */
final class FeatureCollectionImpl extends FeatureCollectionValue {

    FeatureCollectionImpl(List<Feature> features) {
        super(features);
    }

    static final class FeatureCollectionTypeAdapter extends TypeAdapter<FeatureCollection> {
        private final Gson gson;
        /**
         * Starts null and is filled by whichever of read or write needs it first; it is volatile
         * so other threads see the stored reference.
         */
        private volatile TypeAdapter<List<Feature>> listFeatureAdapter;

        FeatureCollectionTypeAdapter(Gson gson) {
            this.gson = gson;
        }

        @SuppressWarnings("unchecked")
        @Override
        public FeatureCollection read(JsonReader jsonReader) throws IOException {
            // A JSON null at the top level yields a null collection rather than an empty one.
            if (jsonReader.peek() == JsonToken.NULL) {
                jsonReader.nextNull();
                return null;
            }
            jsonReader.beginObject();
            List<Feature> features = null;
            while (jsonReader.hasNext()) {
                String _name = jsonReader.nextName();
                // A member whose value is JSON null is consumed and ignored, so "features": null
                // leaves features unset.
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.nextNull();
                    continue;
                }
                switch (_name) {
                    case "features":
                        {
                            // Reads the field once into a local so the null check and the later
                            // call use the same reference; concurrent first calls may each look
                            // the adapter up before one of them stores it.
                            TypeAdapter<List<Feature>> listFeatureAdapter = this.listFeatureAdapter;
                            if (listFeatureAdapter == null) {
                                this.listFeatureAdapter = listFeatureAdapter = gson.getAdapter(
                                        (TypeToken<List<Feature>>) TypeToken.getParameterized(List.class, Feature.class));
                            }
                            features = listFeatureAdapter.read(jsonReader);
                            continue;
                        }
                    default:
                        {
                            // Unknown members are skipped, so extra keys in the input do not make
                            // the read fail.
                            jsonReader.skipValue();
                        }
                }
            }
            jsonReader.endObject();
            // A missing or null features member reads as an empty list; the value rejects null.
            return new FeatureCollectionImpl(features != null ? features : Collections.<Feature>emptyList());
        }

        @SuppressWarnings("unchecked")
        @Override
        public void write(JsonWriter jsonWriter, FeatureCollection object) throws IOException {
            if (object == null) {
                jsonWriter.nullValue();
                return;
            }
            jsonWriter.beginObject();
            jsonWriter.name("features");
            List<Feature> features = object.features();
            // Unlike read, a null list is written as an explicit "features": null member rather
            // than being left out.
            if (features == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<List<Feature>> listFeatureAdapter = this.listFeatureAdapter;
                if (listFeatureAdapter == null) {
                    this.listFeatureAdapter = listFeatureAdapter = gson.getAdapter(
                            (TypeToken<List<Feature>>) TypeToken.getParameterized(List.class, Feature.class));
                }
                listFeatureAdapter.write(jsonWriter, features);
            }
            jsonWriter.endObject();
        }

        @Override
        public String toString() {
            return new StringBuilder("TypeAdapter(").append("FeatureCollection").append(")").toString();
        }
    }
}
