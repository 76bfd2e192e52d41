/*
 * Provides the concrete ZonePass and its Gson TypeAdapter, which maps a pass to a JSON object with
 * keys id, tariffId, type, classLevel, validFrom, validTo, createdAt and zoneIds. write emits all
 * eight keys in that fixed order. read accepts them in any order, skips unknown keys and hands the
 * collected values to the constructor, where a missing required field raises a
 * NullPointerException. Delegate adapters for String, PassType, ClassLevel, Instant and
 * List<String> are fetched from the Gson instance on first use and cached in volatile fields that
 * both directions share.
 */
package com.zalririx.sdk.api.domains.pass.zone;

import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.domains.pass.PassType;
import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.List;

final class ZonePassImpl extends ZonePassBase {
    ZonePassImpl(final String id, final String tariffId,
                 final PassType type, final ClassLevel classLevel,
                 final Instant validFrom, final Instant validTo,
                 final Instant createdAt, final List<String> zoneIds) {
        super(id, tariffId, type, classLevel, validFrom, validTo, createdAt, zoneIds);
    }

    static final class ZonePassTypeAdapter extends TypeAdapter<ZonePass> {
        private final Gson gsonFactory;

        /**
         * There is one cache field per delegate type. String serves id and tariffId, and Instant
         * serves validFrom, validTo and createdAt, so without thread races each delegate is
         * fetched from Gson once per adapter.
         */
        private volatile TypeAdapter<String> stringAdapter;
        private volatile TypeAdapter<PassType> passTypeAdapter;
        private volatile TypeAdapter<ClassLevel> classLevelAdapter;
        private volatile TypeAdapter<Instant> instantAdapter;
        private volatile TypeAdapter<List<String>> listOfStringAdapter;

        ZonePassTypeAdapter(final Gson gsonFactory) {
            this.gsonFactory = gsonFactory;
        }

        /**
         * The unchecked warning comes from casting the result of TypeToken.getParameterized, which
         * Gson declares only as a wildcard token, to TypeToken<List<String>>.
         */
        @Override
        @SuppressWarnings("unchecked")
        public void write(final JsonWriter jsonWriter, final ZonePass zonePass) throws IOException {
            // A null pass is written as a bare JSON null.
            if (zonePass == null) {
                jsonWriter.nullValue();
                return;
            }
            jsonWriter.beginObject();
            jsonWriter.name("id");
            if (zonePass.id() == null) {
                jsonWriter.nullValue();
            } else {
                // Every field branch repeats one pattern: copy the volatile cache into a local,
                // fill both the local and the field from Gson if empty, then write through the
                // local. This avoids a second volatile read.
                TypeAdapter<String> stringAdapter = this.stringAdapter;
                if (stringAdapter == null) {
                    this.stringAdapter = stringAdapter = this.gsonFactory.getAdapter(String.class);
                }
                stringAdapter.write(jsonWriter, zonePass.id());
            }
            jsonWriter.name("tariffId");
            if (zonePass.tariffId() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<String> stringAdapter = this.stringAdapter;
                if (stringAdapter == null) {
                    this.stringAdapter = stringAdapter = this.gsonFactory.getAdapter(String.class);
                }
                stringAdapter.write(jsonWriter, zonePass.tariffId());
            }
            jsonWriter.name("type");
            if (zonePass.type() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<PassType> passTypeAdapter = this.passTypeAdapter;
                if (passTypeAdapter == null) {
                    this.passTypeAdapter = passTypeAdapter = this.gsonFactory.getAdapter(PassType.class);
                }
                passTypeAdapter.write(jsonWriter, zonePass.type());
            }
            jsonWriter.name("classLevel");
            if (zonePass.classLevel() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<ClassLevel> classLevelAdapter = this.classLevelAdapter;
                if (classLevelAdapter == null) {
                    this.classLevelAdapter = classLevelAdapter = this.gsonFactory.getAdapter(ClassLevel.class);
                }
                classLevelAdapter.write(jsonWriter, zonePass.classLevel());
            }
            // validFrom, validTo and createdAt all go through the same cached Instant adapter, so
            // the three times share one JSON format.
            jsonWriter.name("validFrom");
            if (zonePass.validFrom() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<Instant> instantAdapter = this.instantAdapter;
                if (instantAdapter == null) {
                    this.instantAdapter = instantAdapter = this.gsonFactory.getAdapter(Instant.class);
                }
                instantAdapter.write(jsonWriter, zonePass.validFrom());
            }
            jsonWriter.name("validTo");
            if (zonePass.validTo() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<Instant> instantAdapter = this.instantAdapter;
                if (instantAdapter == null) {
                    this.instantAdapter = instantAdapter = this.gsonFactory.getAdapter(Instant.class);
                }
                instantAdapter.write(jsonWriter, zonePass.validTo());
            }
            jsonWriter.name("createdAt");
            if (zonePass.createdAt() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<Instant> instantAdapter = this.instantAdapter;
                if (instantAdapter == null) {
                    this.instantAdapter = instantAdapter = this.gsonFactory.getAdapter(Instant.class);
                }
                instantAdapter.write(jsonWriter, zonePass.createdAt());
            }
            jsonWriter.name("zoneIds");
            if (zonePass.zoneIds() == null) {
                jsonWriter.nullValue();
            } else {
                // getParameterized(List.class, String.class) builds the runtime type List<String>,
                // so Gson supplies an adapter for a list of strings. The cast only restores a
                // generic type that the method cannot declare.
                TypeAdapter<List<String>> listOfStringAdapter = this.listOfStringAdapter;
                if (listOfStringAdapter == null) {
                    this.listOfStringAdapter = listOfStringAdapter = this.gsonFactory.getAdapter(
                            (TypeToken<List<String>>) TypeToken.getParameterized(List.class, String.class));
                }
                listOfStringAdapter.write(jsonWriter, zonePass.zoneIds());
            }
            jsonWriter.endObject();
        }

        @Override
        public ZonePass read(final JsonReader jsonReader) throws IOException {
            // A JSON null in place of the object yields a null pass, after the token is consumed.
            if (jsonReader.peek() == JsonToken.NULL) {
                jsonReader.nextNull();
                return null;
            }
            // initialize properties with defaults
            String id = null;
            String tariffId = null;
            PassType type = null;
            ClassLevel classLevel = null;
            Instant validFrom = null;
            Instant validTo = null;
            Instant createdAt = null;
            // Any field absent from the JSON stays null. For type, classLevel and zoneIds that
            // makes the constructor throw: an object holding only id and tariffId fails with "Null
            // type", the first check it reaches.
            List<String> zoneIds = null;
            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                final String _name = jsonReader.nextName();
                // A JSON null is consumed and the field keeps its null default, so an explicit
                // null and a missing key behave the same.
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.nextNull();
                } else {
                    // Keys match case-sensitively, and a repeated key overwrites the earlier
                    // value. Unrecognized keys are skipped with skipValue, so extra fields do not
                    // stop parsing.
                    switch (_name) {
                        case "id":
                            id = stringAdapter().read(jsonReader);
                            break;
                        case "tariffId":
                            tariffId = stringAdapter().read(jsonReader);
                            break;
                        case "type":
                            type = passTypeAdapter().read(jsonReader);
                            break;
                        case "classLevel":
                            classLevel = classLevelAdapter().read(jsonReader);
                            break;
                        case "validFrom":
                            validFrom = instantAdapter().read(jsonReader);
                            break;
                        case "validTo":
                            validTo = instantAdapter().read(jsonReader);
                            break;
                        case "createdAt":
                            createdAt = instantAdapter().read(jsonReader);
                            break;
                        case "zoneIds":
                            // Unlike the other getters, this one is passed the Gson instance
                            // explicitly, here the same gsonFactory that the write path uses.
                            zoneIds = listOfStringAdapter(gsonFactory).read(jsonReader);
                            break;
                        default:
                            jsonReader.skipValue();
                    }
                }
            }
            jsonReader.endObject();
            // Unlike ZonePass.create, this path does not force the type to ZONES: whatever type
            // the JSON carried is kept.
            return new ZonePassImpl(id, tariffId, type, classLevel, validFrom, validTo, createdAt, zoneIds);
        }

        @Override
        public String toString() {
            return "TypeAdapter(" + "ZonePass" + ")";
        }

        /**
         * Lazy getter used by read: it returns the cached delegate, or fetches it from gsonFactory
         * and stores it. The assignment expression itself yields the stored value.
         */
        private TypeAdapter<String> stringAdapter() {
            final TypeAdapter<String> stringAdapter = this.stringAdapter;
            if (stringAdapter == null) {
                return this.stringAdapter = this.gsonFactory.getAdapter(String.class);
            } else {
                return stringAdapter;
            }
        }

        private TypeAdapter<PassType> passTypeAdapter() {
            final TypeAdapter<PassType> passTypeAdapter = this.passTypeAdapter;
            if (passTypeAdapter == null) {
                return this.passTypeAdapter = this.gsonFactory.getAdapter(PassType.class);
            } else {
                return passTypeAdapter;
            }
        }

        private TypeAdapter<ClassLevel> classLevelAdapter() {
            final TypeAdapter<ClassLevel> classLevelAdapter = this.classLevelAdapter;
            if (classLevelAdapter == null) {
                return this.classLevelAdapter = this.gsonFactory.getAdapter(ClassLevel.class);
            } else {
                return classLevelAdapter;
            }
        }

        private TypeAdapter<Instant> instantAdapter() {
            final TypeAdapter<Instant> instantAdapter = this.instantAdapter;
            if (instantAdapter == null) {
                return this.instantAdapter = this.gsonFactory.getAdapter(Instant.class);
            } else {
                return instantAdapter;
            }
        }

        /**
         * Same lazy pattern, but the adapter comes from the Gson argument instead of the field.
         * The unchecked cast is needed because getParameterized returns a wildcard TypeToken.
         */
        @SuppressWarnings("unchecked")
        private TypeAdapter<List<String>> listOfStringAdapter(final Gson gson) {
            final TypeAdapter<List<String>> listOfStringAdapter = this.listOfStringAdapter;
            if (listOfStringAdapter == null) {
                return this.listOfStringAdapter =
                        gson.getAdapter((TypeToken<List<String>>) TypeToken.getParameterized(List.class, String.class));
            } else {
                return listOfStringAdapter;
            }
        }
    }
}
