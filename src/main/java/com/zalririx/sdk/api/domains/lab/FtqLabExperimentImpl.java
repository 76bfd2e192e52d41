/*
 * Reads and writes FtqLabExperiment with Gson. FtqLabExperimentImpl is the concrete class the
 * adapter builds, and FtqLabExperimentValue holds the fields and insists that id and appDomain are
 * non-null. The adapter writes the six properties in a fixed order and reads them in any order.
 * Nested String, Instant and SupportBackOffice adapters come lazily from the Gson it was given and
 * are cached for both directions.
 */
package com.zalririx.sdk.api.domains.lab;

import com.zalririx.sdk.api.domains.Instant;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Adds no state or behaviour; it exists so the adapter has a concrete class to instantiate, since
 * FtqLabExperimentValue is abstract.
 */
final class FtqLabExperimentImpl extends FtqLabExperimentValue {

    /**
     * Arguments pass straight to FtqLabExperimentValue, which throws NullPointerException for a
     * null id or appDomain; the other four may be null.
     */
    FtqLabExperimentImpl(
            String id,
            String appDomain,
            Instant startsAt,
            Instant endsAt,
            String informationUrl,
            SupportBackOffice supportBackOffice) {
        super(id, appDomain, startsAt, endsAt, informationUrl, supportBackOffice);
    }

    static final class FtqLabExperimentTypeAdapter extends TypeAdapter<FtqLabExperiment> {

        private final Gson gson;
        /**
         * One String adapter serves id, appDomain and informationUrl in both directions. It is
         * volatile so a value stored by one thread is seen by others, and if two threads fetch at
         * once the later store just replaces an adapter for the same type.
         */
        private volatile TypeAdapter<String> stringAdapter;
        /**
         * Shared by startsAt and endsAt.
         */
        private volatile TypeAdapter<Instant> instantAdapter;
        /**
         * Filled from gson.getAdapter(SupportBackOffice.class), so what this property becomes
         * depends on what that Gson instance provides for the abstract type.
         */
        private volatile TypeAdapter<SupportBackOffice> supportBackOfficeAdapter;

        FtqLabExperimentTypeAdapter(Gson gson) {
            this.gson = gson;
        }

        @Override
        public void write(JsonWriter jsonWriter, FtqLabExperiment object) throws IOException {
            // A null experiment becomes JSON null rather than an empty object.
            if (object == null) {
                jsonWriter.nullValue();
                return;
            }
            jsonWriter.beginObject();
            jsonWriter.name("id");
            if (object.id() == null) {
                jsonWriter.nullValue();
            } else {
                // Copies the volatile field into a local so the null check and the write use the
                // same reference; only the first call that needs a String pays for the gson
                // lookup.
                TypeAdapter<String> stringAdapter = this.stringAdapter;
                if (stringAdapter == null) {
                    stringAdapter = gson.getAdapter(String.class);
                    this.stringAdapter = stringAdapter;
                }
                stringAdapter.write(jsonWriter, object.id());
            }
            jsonWriter.name("appDomain");
            if (object.appDomain() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<String> stringAdapter = this.stringAdapter;
                if (stringAdapter == null) {
                    stringAdapter = gson.getAdapter(String.class);
                    this.stringAdapter = stringAdapter;
                }
                stringAdapter.write(jsonWriter, object.appDomain());
            }
            jsonWriter.name("startsAt");
            if (object.startsAt() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<Instant> instantAdapter = this.instantAdapter;
                if (instantAdapter == null) {
                    instantAdapter = gson.getAdapter(Instant.class);
                    this.instantAdapter = instantAdapter;
                }
                instantAdapter.write(jsonWriter, object.startsAt());
            }
            jsonWriter.name("endsAt");
            if (object.endsAt() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<Instant> instantAdapter = this.instantAdapter;
                if (instantAdapter == null) {
                    instantAdapter = gson.getAdapter(Instant.class);
                    this.instantAdapter = instantAdapter;
                }
                instantAdapter.write(jsonWriter, object.endsAt());
            }
            jsonWriter.name("informationUrl");
            if (object.informationUrl() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<String> stringAdapter = this.stringAdapter;
                if (stringAdapter == null) {
                    stringAdapter = gson.getAdapter(String.class);
                    this.stringAdapter = stringAdapter;
                }
                stringAdapter.write(jsonWriter, object.informationUrl());
            }
            jsonWriter.name("supportBackOffice");
            if (object.supportBackOffice() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<SupportBackOffice> supportBackOfficeAdapter = this.supportBackOfficeAdapter;
                if (supportBackOfficeAdapter == null) {
                    supportBackOfficeAdapter = gson.getAdapter(SupportBackOffice.class);
                    this.supportBackOfficeAdapter = supportBackOfficeAdapter;
                }
                supportBackOfficeAdapter.write(jsonWriter, object.supportBackOffice());
            }
            jsonWriter.endObject();
        }

        @Override
        public FtqLabExperiment read(JsonReader jsonReader) throws IOException {
            if (jsonReader.peek() == JsonToken.NULL) {
                jsonReader.nextNull();
                return null;
            }
            jsonReader.beginObject();
            // Every property starts null, so a key that is absent, explicitly null or unrecognised
            // leaves it null; a repeated key overwrites the earlier value.
            String id = null;
            String appDomain = null;
            Instant startsAt = null;
            Instant endsAt = null;
            String informationUrl = null;
            SupportBackOffice supportBackOffice = null;
            while (jsonReader.hasNext()) {
                String _name = jsonReader.nextName();
                // Consumes the JSON null here so the switch only ever sees real values; the local
                // keeps its null default.
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.nextNull();
                    continue;
                }
                switch (_name) {
                    case "id":
                        {
                            TypeAdapter<String> stringAdapter = this.stringAdapter;
                            if (stringAdapter == null) {
                                stringAdapter = gson.getAdapter(String.class);
                                this.stringAdapter = stringAdapter;
                            }
                            id = stringAdapter.read(jsonReader);
                            break;
                        }
                    case "appDomain":
                        {
                            TypeAdapter<String> stringAdapter = this.stringAdapter;
                            if (stringAdapter == null) {
                                stringAdapter = gson.getAdapter(String.class);
                                this.stringAdapter = stringAdapter;
                            }
                            appDomain = stringAdapter.read(jsonReader);
                            break;
                        }
                    case "startsAt":
                        {
                            TypeAdapter<Instant> instantAdapter = this.instantAdapter;
                            if (instantAdapter == null) {
                                instantAdapter = gson.getAdapter(Instant.class);
                                this.instantAdapter = instantAdapter;
                            }
                            startsAt = instantAdapter.read(jsonReader);
                            break;
                        }
                    case "endsAt":
                        {
                            TypeAdapter<Instant> instantAdapter = this.instantAdapter;
                            if (instantAdapter == null) {
                                instantAdapter = gson.getAdapter(Instant.class);
                                this.instantAdapter = instantAdapter;
                            }
                            endsAt = instantAdapter.read(jsonReader);
                            break;
                        }
                    case "informationUrl":
                        {
                            TypeAdapter<String> stringAdapter = this.stringAdapter;
                            if (stringAdapter == null) {
                                stringAdapter = gson.getAdapter(String.class);
                                this.stringAdapter = stringAdapter;
                            }
                            informationUrl = stringAdapter.read(jsonReader);
                            break;
                        }
                    case "supportBackOffice":
                        {
                            TypeAdapter<SupportBackOffice> supportBackOfficeAdapter = this.supportBackOfficeAdapter;
                            if (supportBackOfficeAdapter == null) {
                                supportBackOfficeAdapter = gson.getAdapter(SupportBackOffice.class);
                                this.supportBackOfficeAdapter = supportBackOfficeAdapter;
                            }
                            supportBackOffice = supportBackOfficeAdapter.read(jsonReader);
                            break;
                        }
                    // Skips the whole value, including nested objects or arrays, so extra keys do
                    // not break parsing.
                    default:
                        jsonReader.skipValue();
                }
            }
            jsonReader.endObject();
            // The non-null checks run here: input that lacks id or appDomain, or has null for
            // either, makes read throw NullPointerException with the message Null id or Null
            // appDomain.
            return new FtqLabExperimentImpl(id, appDomain, startsAt, endsAt, informationUrl, supportBackOffice);
        }

        @Override
        public String toString() {
            return "TypeAdapter(" + "FtqLabExperiment" + ")";
        }
    }
}
