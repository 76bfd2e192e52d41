/*
 * Pairs the concrete CalsaRa class with the Gson adapter that turns it into and out of a JSON
 * object. read walks the object's names, fills locals for the nine known keys and builds a
 * CalsaRaImpl at the end, so the null checks of CalsaRaBase also apply to parsed data. write emits
 * the same nine keys in a fixed order. The adapter keeps one Gson and lazily caches the per-type
 * adapters it gets from it, and read and write share each cache.
 */
package com.zalririx.sdk.api.domains.pass.calsara;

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

/**
 * Class contains calsara information
 */
final class CalsaRaImpl extends CalsaRaBase {

    /**
     * Passes the arguments straight to CalsaRaBase, which rejects a null type, classLevel or
     * ckmNumber.
     */
    CalsaRaImpl(String id, String tariffId, PassType type, ClassLevel classLevel, Instant validFrom,
                  Instant validTo, Instant createdAt, CkmNumber ckmNumber, List<CalsaRaTravelcard> travelcards) {
        super(id, tariffId, type, classLevel, validFrom, validTo, createdAt, ckmNumber, travelcards);
    }

    /**
     * TypeAdapter for use with Gson
     */
    static final class CalsaRaTypeAdapter extends TypeAdapter<CalsaRa> {

        /**
         * Source of every nested adapter; each cache field below starts null and is filled the
         * first time its type is read or written.
         */
        private final Gson gson;
        /**
         * Volatile, so a reference stored by one thread is seen by others. Two threads racing on
         * an empty cache may each call getAdapter and store the result, and the last store stays.
         */
        private volatile TypeAdapter<String> stringAdapter;
        private volatile TypeAdapter<PassType> passTypeAdapter;
        private volatile TypeAdapter<ClassLevel> classLevelAdapter;
        /**
         * One Instant adapter serves validFrom, validTo and createdAt.
         */
        private volatile TypeAdapter<Instant> instantAdapter;
        private volatile TypeAdapter<CkmNumber> ckmNumberAdapter;
        private volatile TypeAdapter<List<CalsaRaTravelcard>> listAdapter;

        CalsaRaTypeAdapter(Gson gson) {
            this.gson = gson;
        }

        /**
         * Read method (Gson specific)
         *
         * @param jsonReader - json reader
         */
        @Override
        public CalsaRa read(JsonReader jsonReader) throws IOException {
            // A JSON null in place of the object yields null instead of an instance. The null
            // token is consumed so the reader stays in step for the caller.
            if (jsonReader.peek() == JsonToken.NULL) {
                jsonReader.nextNull();
                return null;
            }
            jsonReader.beginObject();
            String id = null;
            String tariffId = null;
            PassType type = null;
            ClassLevel classLevel = null;
            Instant validFrom = null;
            Instant validTo = null;
            Instant createdAt = null;
            CkmNumber ckmNumber = null;
            List<CalsaRaTravelcard> travelcards = null;
            // If a name repeats, the later value overwrites the earlier one, so the last
            // occurrence wins.
            while (jsonReader.hasNext()) {
                String jsonName = jsonReader.nextName();
                // An explicit null is consumed and skipped, which leaves the local null exactly as
                // if the key were absent. For type, classLevel or ckmNumber, this later makes the
                // constructor throw.
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.nextNull();
                    continue;
                }
                switch (jsonName) {
                    case "id": {
                        // The cache is read once into a local so that the null check and the use
                        // see the same reference, even if another thread fills the field in
                        // between.
                        TypeAdapter<String> stringTypeAdapter = this.stringAdapter;
                        if (stringTypeAdapter == null) {
                            this.stringAdapter = stringTypeAdapter = this.gson.getAdapter(String.class);
                        }
                        id = stringTypeAdapter.read(jsonReader);
                        break;
                    }
                    // Taken from the input as is; unlike ofInternal, this path neither replaces it
                    // with SWISS_PASS_TARIFF_ID nor forces type to SWISS_PASS.
                    case "tariffId": {
                        TypeAdapter<String> stringTypeAdapter = this.stringAdapter;
                        if (stringTypeAdapter == null) {
                            this.stringAdapter = stringTypeAdapter = this.gson.getAdapter(String.class);
                        }
                        tariffId = stringTypeAdapter.read(jsonReader);
                        break;
                    }
                    case "type": {
                        TypeAdapter<PassType> passTypeTypeAdapter = this.passTypeAdapter;
                        if (passTypeTypeAdapter == null) {
                            this.passTypeAdapter = passTypeTypeAdapter = this.gson.getAdapter(PassType.class);
                        }
                        type = passTypeTypeAdapter.read(jsonReader);
                        break;
                    }
                    case "classLevel": {
                        TypeAdapter<ClassLevel> classLevelTypeAdapter = this.classLevelAdapter;
                        if (classLevelTypeAdapter == null) {
                            this.classLevelAdapter = classLevelTypeAdapter = this.gson.getAdapter(ClassLevel.class);
                        }
                        classLevel = classLevelTypeAdapter.read(jsonReader);
                        break;
                    }
                    case "validFrom": {
                        TypeAdapter<Instant> instantTypeAdapter = this.instantAdapter;
                        if (instantTypeAdapter == null) {
                            this.instantAdapter = instantTypeAdapter = this.gson.getAdapter(Instant.class);
                        }
                        validFrom = instantTypeAdapter.read(jsonReader);
                        break;
                    }
                    case "validTo": {
                        TypeAdapter<Instant> instantTypeAdapter = this.instantAdapter;
                        if (instantTypeAdapter == null) {
                            this.instantAdapter = instantTypeAdapter = this.gson.getAdapter(Instant.class);
                        }
                        validTo = instantTypeAdapter.read(jsonReader);
                        break;
                    }
                    case "createdAt": {
                        TypeAdapter<Instant> instantTypeAdapter = this.instantAdapter;
                        if (instantTypeAdapter == null) {
                            this.instantAdapter = instantTypeAdapter = this.gson.getAdapter(Instant.class);
                        }
                        createdAt = instantTypeAdapter.read(jsonReader);
                        break;
                    }
                    case "ckmNumber":
                        TypeAdapter<CkmNumber> typeAdapter = this.ckmNumberAdapter;
                        if (typeAdapter == null) {
                            this.ckmNumberAdapter = typeAdapter = this.gson.getAdapter(CkmNumber.class);
                        }
                        ckmNumber = typeAdapter.read(jsonReader);
                        break;
                    // The JSON key "subscriptions" maps to travelcards. The list adapter comes
                    // from a parameterized TypeToken for List<CalsaRaTravelcard>, and the raw cast
                    // is needed because getAdapter returns an adapter typed by the token's
                    // wildcard.
                    case "subscriptions":
                        TypeAdapter<List<CalsaRaTravelcard>> listTypeAdapter = this.listAdapter;
                        if (listTypeAdapter == null) {
                            this.listAdapter = listTypeAdapter = (TypeAdapter) this.gson.getAdapter(TypeToken.getParameterized(List.class, CalsaRaTravelcard.class));
                        }
                        travelcards = listTypeAdapter.read(jsonReader);
                        break;
                    // Any other key is skipped along with its whole value, nested content
                    // included, so extra fields do not stop parsing.
                    default:
                        jsonReader.skipValue();
                }
            }
            // endObject has to come after the loop so the reader is left just past this object for
            // whatever the caller reads next.
            jsonReader.endObject();
            // A missing or null type, classLevel or ckmNumber surfaces here as a
            // NullPointerException from CalsaRaBase, after the whole object has been consumed. For
            // example, an object with only a valid type and classLevel fails with "Null
            // ckmNumber".
            return new CalsaRaImpl(id, tariffId, type, classLevel, validFrom, validTo, createdAt, ckmNumber, travelcards );
        }

        /**
         * Write method (Gson specific)
         *
         * @param jsonWriter - json writer
         * @param object     - pass to write
         */
        @Override
        public void write(JsonWriter jsonWriter, CalsaRa object) throws IOException {
            // A null object becomes a JSON null, the mirror of the null branch in read.
            if (object == null) {
                jsonWriter.nullValue();
                return;
            }
            // Every key is named before its value, even when the value is null. With a JsonWriter
            // whose serializeNulls is off, Gson drops a name whose value is null, so such keys
            // vanish from the output.
            jsonWriter.beginObject();
            jsonWriter.name("id");
            if (object.id() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<String> stringTypeAdapter = this.stringAdapter;
                if (stringTypeAdapter == null) {
                    this.stringAdapter = stringTypeAdapter = this.gson.getAdapter(String.class);
                }
                stringTypeAdapter.write(jsonWriter, object.id());
            }
            jsonWriter.name("tariffId");
            if (object.tariffId() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<String> stringTypeAdapter = this.stringAdapter;
                if (stringTypeAdapter == null) {
                    this.stringAdapter = stringTypeAdapter = this.gson.getAdapter(String.class);
                }
                stringTypeAdapter.write(jsonWriter, object.tariffId());
            }
            jsonWriter.name("type");
            // Each field gets the same null branch whatever its contract in CalsaRaBase, because
            // write accepts any CalsaRa.
            if (object.type() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<PassType> passTypeTypeAdapter = this.passTypeAdapter;
                if (passTypeTypeAdapter == null) {
                    this.passTypeAdapter = passTypeTypeAdapter = this.gson.getAdapter(PassType.class);
                }
                passTypeTypeAdapter.write(jsonWriter, object.type());
            }
            jsonWriter.name("classLevel");
            if (object.classLevel() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<ClassLevel> classLevelTypeAdapter = this.classLevelAdapter;
                if (classLevelTypeAdapter == null) {
                    this.classLevelAdapter = classLevelTypeAdapter = this.gson.getAdapter(ClassLevel.class);
                }
                classLevelTypeAdapter.write(jsonWriter, object.classLevel());
            }
            jsonWriter.name("validFrom");
            if (object.validFrom() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<Instant> instantTypeAdapter = this.instantAdapter;
                if (instantTypeAdapter == null) {
                    this.instantAdapter = instantTypeAdapter = this.gson.getAdapter(Instant.class);
                }
                instantTypeAdapter.write(jsonWriter, object.validFrom());
            }
            jsonWriter.name("validTo");
            if (object.validTo() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<Instant> instantTypeAdapter = this.instantAdapter;
                if (instantTypeAdapter == null) {
                    this.instantAdapter = instantTypeAdapter = this.gson.getAdapter(Instant.class);
                }
                instantTypeAdapter.write(jsonWriter, object.validTo());
            }
            jsonWriter.name("createdAt");
            if (object.createdAt() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<Instant> instantTypeAdapter = this.instantAdapter;
                if (instantTypeAdapter == null) {
                    this.instantAdapter = instantTypeAdapter = this.gson.getAdapter(Instant.class);
                }
                instantTypeAdapter.write(jsonWriter, object.createdAt());
            }
            jsonWriter.name("ckmNumber");
            // Kept as a guard, since the object may be any CalsaRa implementation, not only one
            // checked by CalsaRaBase.
            if (object.ckmNumber() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<CkmNumber> typeAdapter = this.ckmNumberAdapter;
                if (typeAdapter == null) {
                    this.ckmNumberAdapter = typeAdapter = this.gson.getAdapter(CkmNumber.class);
                }
                typeAdapter.write(jsonWriter, object.ckmNumber());
            }
            // Written under "subscriptions" so that read finds the list again under the same key.
            jsonWriter.name("subscriptions");
            if (object.travelcards() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<List<CalsaRaTravelcard>> listTypeAdapter = this.listAdapter;
                if (listTypeAdapter == null) {
                    this.listAdapter = listTypeAdapter = (TypeAdapter) this.gson.getAdapter(TypeToken.getParameterized(List.class, CalsaRaTravelcard.class));
                }
                listTypeAdapter.write(jsonWriter, object.travelcards());
            }
            // The keys always come out in the same order: id, tariffId, type, classLevel,
            // validFrom, validTo, createdAt, ckmNumber, subscriptions.
            jsonWriter.endObject();
        }

        /**
         * Returns a fixed label naming the handled type, whatever the adapter's state.
         */
        @Override
        public String toString() {
            return "TypeAdapter(" + "CalsaRa" + ")";
        }
    }
}
