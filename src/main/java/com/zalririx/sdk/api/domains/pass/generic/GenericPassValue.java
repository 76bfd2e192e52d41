/*
 * Final concrete generic pass plus its Gson adapter. GenericPass.ofInternal and the adapter's read
 * both construct it, and all field storage and checks come from BaseGenericPass. The adapter
 * writes the nine fields as one JSON object in a fixed order and reads them back in any order. It
 * fetches the String, PassType, ClassLevel and Instant adapters from the supplied Gson on first
 * use and caches them for later calls.
 */
package com.zalririx.sdk.api.domains.pass.generic;

import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.domains.pass.PassType;
import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.google.gson.Gson;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class GenericPassValue extends BaseGenericPass {

    /**
     * Adds no state and only passes the nine values up, so the required-field checks in
     * BaseGenericPass apply to every construction, including those from JSON.
     */
    GenericPassValue(String id, String tariffId, PassType type, ClassLevel classLevel, Instant validFrom, Instant validTo, Instant createdAt, String metaId, String displayName) {
        super(id, tariffId, type, classLevel, validFrom, validTo, createdAt, metaId, displayName);
    }

    /**
     * TypeAdapter for GenericPass, returned by GenericPass.typeAdapter. It holds the Gson instance
     * and one lazily filled slot per field type; the String slot serves id, tariffId, metaId and
     * displayName, and the Instant slot serves the three time fields.
     */
    static final class GenericPassAdapter extends com.google.gson.TypeAdapter<GenericPass> {
        private final Gson gson;
        /**
         * Volatile so that an adapter stored by one thread is seen by others; two threads may both
         * look it up before either stores it, and each then uses the one it fetched.
         */
        private volatile com.google.gson.TypeAdapter<String> string_adapter;
        private volatile com.google.gson.TypeAdapter<PassType> passType_adapter;
        private volatile com.google.gson.TypeAdapter<ClassLevel> classLevel_adapter;
        private volatile com.google.gson.TypeAdapter<Instant> instant_adapter;

        GenericPassAdapter(Gson gson) {
            this.gson = gson;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void write(JsonWriter jsonWriter, GenericPass object) throws IOException {
            if (object == null) {
                jsonWriter.nullValue();
                return;
            }
            jsonWriter.beginObject();
            jsonWriter.name("id");
            if (object.id() == null) {
                jsonWriter.nullValue();
            } else {
                // Copies the cached slot into a local once, fetches from Gson only if it is empty,
                // and stores it back; the same pattern repeats for each field below.
                com.google.gson.TypeAdapter<String> string_adapter = this.string_adapter;
                if (string_adapter == null) {
                    string_adapter = gson.getAdapter(String.class);
                    this.string_adapter = string_adapter;
                }
                string_adapter.write(jsonWriter, object.id());
            }
            jsonWriter.name("tariffId");
            // Uses the deprecated raw-string accessor, since the tariffId key carries the plain
            // string rather than a TariffId.
            if (object.tariffId() == null) {
                jsonWriter.nullValue();
            } else {
                com.google.gson.TypeAdapter<String> string_adapter = this.string_adapter;
                if (string_adapter == null) {
                    string_adapter = gson.getAdapter(String.class);
                    this.string_adapter = string_adapter;
                }
                string_adapter.write(jsonWriter, object.tariffId());
            }
            jsonWriter.name("type");
            // Required fields are null-guarded here as well, because write accepts any
            // GenericPass, not only values built through BaseGenericPass.
            if (object.type() == null) {
                jsonWriter.nullValue();
            } else {
                com.google.gson.TypeAdapter<PassType> passType_adapter = this.passType_adapter;
                if (passType_adapter == null) {
                    passType_adapter = gson.getAdapter(PassType.class);
                    this.passType_adapter = passType_adapter;
                }
                passType_adapter.write(jsonWriter, object.type());
            }
            jsonWriter.name("classLevel");
            if (object.classLevel() == null) {
                jsonWriter.nullValue();
            } else {
                com.google.gson.TypeAdapter<ClassLevel> classLevel_adapter = this.classLevel_adapter;
                if (classLevel_adapter == null) {
                    classLevel_adapter = gson.getAdapter(ClassLevel.class);
                    this.classLevel_adapter = classLevel_adapter;
                }
                classLevel_adapter.write(jsonWriter, object.classLevel());
            }
            jsonWriter.name("validFrom");
            if (object.validFrom() == null) {
                jsonWriter.nullValue();
            } else {
                // Validity and creation instants share one Instant adapter, so their JSON form is
                // whatever that adapter from the Gson configuration produces.
                com.google.gson.TypeAdapter<Instant> instant_adapter = this.instant_adapter;
                if (instant_adapter == null) {
                    instant_adapter = gson.getAdapter(Instant.class);
                    this.instant_adapter = instant_adapter;
                }
                instant_adapter.write(jsonWriter, object.validFrom());
            }
            jsonWriter.name("validTo");
            if (object.validTo() == null) {
                jsonWriter.nullValue();
            } else {
                com.google.gson.TypeAdapter<Instant> instant_adapter = this.instant_adapter;
                if (instant_adapter == null) {
                    instant_adapter = gson.getAdapter(Instant.class);
                    this.instant_adapter = instant_adapter;
                }
                instant_adapter.write(jsonWriter, object.validTo());
            }
            jsonWriter.name("createdAt");
            if (object.createdAt() == null) {
                jsonWriter.nullValue();
            } else {
                com.google.gson.TypeAdapter<Instant> instant_adapter = this.instant_adapter;
                if (instant_adapter == null) {
                    instant_adapter = gson.getAdapter(Instant.class);
                    this.instant_adapter = instant_adapter;
                }
                instant_adapter.write(jsonWriter, object.createdAt());
            }
            jsonWriter.name("metaId");
            if (object.metaId() == null) {
                jsonWriter.nullValue();
            } else {
                com.google.gson.TypeAdapter<String> string_adapter = this.string_adapter;
                if (string_adapter == null) {
                    string_adapter = gson.getAdapter(String.class);
                    this.string_adapter = string_adapter;
                }
                string_adapter.write(jsonWriter, object.metaId());
            }
            jsonWriter.name("displayName");
            if (object.displayName() == null) {
                jsonWriter.nullValue();
            } else {
                com.google.gson.TypeAdapter<String> string_adapter = this.string_adapter;
                if (string_adapter == null) {
                    string_adapter = gson.getAdapter(String.class);
                    this.string_adapter = string_adapter;
                }
                string_adapter.write(jsonWriter, object.displayName());
            }
            jsonWriter.endObject();
        }

        @Override
        public String toString() {
            // Names the adapter as TypeAdapter(GenericPass) when it is printed.
            return "TypeAdapter(" + "GenericPass" + ")";
        }

        @Override
        public GenericPass read(JsonReader jsonReader) throws IOException {
            if (jsonReader.peek() == JsonToken.NULL) {
                jsonReader.nextNull();
                return null;
            }
            // Expects an object start here; any other token makes beginObject throw.
            jsonReader.beginObject();
            String id = null;
            String tariffId = null;
            PassType type = null;
            ClassLevel classLevel = null;
            Instant validFrom = null;
            Instant validTo = null;
            Instant createdAt = null;
            String metaId = null;
            String displayName = null;
            // Runs until the object has no more names; each pass consumes exactly one name and its
            // value.
            while (jsonReader.hasNext()) {
                String _name = jsonReader.nextName();
                // A JSON null under any key is consumed and its local stays null; the name is not
                // checked first, so an explicit null behaves like a missing key.
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.nextNull();
                    continue;
                }
                switch (_name) {
                    case "id": {
                        com.google.gson.TypeAdapter<String> string_adapter = this.string_adapter;
                        if (string_adapter == null) {
                            string_adapter = gson.getAdapter(String.class);
                            this.string_adapter = string_adapter;
                        }
                        // Id is optional; a pass written without one, as GenericPass.create
                        // produces, reads back with a null id.
                        id = string_adapter.read(jsonReader);
                        break;
                    }
                    case "tariffId": {
                        com.google.gson.TypeAdapter<String> string_adapter = this.string_adapter;
                        if (string_adapter == null) {
                            string_adapter = gson.getAdapter(String.class);
                            this.string_adapter = string_adapter;
                        }
                        tariffId = string_adapter.read(jsonReader);
                        break;
                    }
                    // The type is taken from the JSON as given rather than set to GENERIC as the
                    // GenericPass factories do, so whatever PassType the adapter maps the value to
                    // is stored.
                    case "type": {
                        com.google.gson.TypeAdapter<PassType> passType_adapter = this.passType_adapter;
                        if (passType_adapter == null) {
                            passType_adapter = gson.getAdapter(PassType.class);
                            this.passType_adapter = passType_adapter;
                        }
                        type = passType_adapter.read(jsonReader);
                        break;
                    }
                    case "classLevel": {
                        com.google.gson.TypeAdapter<ClassLevel> classLevel_adapter = this.classLevel_adapter;
                        if (classLevel_adapter == null) {
                            classLevel_adapter = gson.getAdapter(ClassLevel.class);
                            this.classLevel_adapter = classLevel_adapter;
                        }
                        classLevel = classLevel_adapter.read(jsonReader);
                        break;
                    }
                    case "validFrom": {
                        com.google.gson.TypeAdapter<Instant> instant_adapter = this.instant_adapter;
                        if (instant_adapter == null) {
                            instant_adapter = gson.getAdapter(Instant.class);
                            this.instant_adapter = instant_adapter;
                        }
                        validFrom = instant_adapter.read(jsonReader);
                        break;
                    }
                    case "validTo": {
                        com.google.gson.TypeAdapter<Instant> instant_adapter = this.instant_adapter;
                        if (instant_adapter == null) {
                            instant_adapter = gson.getAdapter(Instant.class);
                            this.instant_adapter = instant_adapter;
                        }
                        validTo = instant_adapter.read(jsonReader);
                        break;
                    }
                    case "createdAt": {
                        com.google.gson.TypeAdapter<Instant> instant_adapter = this.instant_adapter;
                        if (instant_adapter == null) {
                            instant_adapter = gson.getAdapter(Instant.class);
                            this.instant_adapter = instant_adapter;
                        }
                        // May stay null, matching passes built by GenericPass.create without a
                        // creation time.
                        createdAt = instant_adapter.read(jsonReader);
                        break;
                    }
                    case "metaId": {
                        com.google.gson.TypeAdapter<String> string_adapter = this.string_adapter;
                        if (string_adapter == null) {
                            string_adapter = gson.getAdapter(String.class);
                            this.string_adapter = string_adapter;
                        }
                        metaId = string_adapter.read(jsonReader);
                        break;
                    }
                    case "displayName": {
                        com.google.gson.TypeAdapter<String> string_adapter = this.string_adapter;
                        if (string_adapter == null) {
                            string_adapter = gson.getAdapter(String.class);
                            this.string_adapter = string_adapter;
                        }
                        displayName = string_adapter.read(jsonReader);
                        break;
                    }
                    // Skips the whole value of an unknown key, including nested objects or arrays,
                    // so the reader stays aligned on the next name.
                    default:
                        jsonReader.skipValue();
                        break;
                }
            }
            // Consumes the closing brace before building, leaving the reader just after this
            // object.
            jsonReader.endObject();
            // A missing or null type, classLevel, metaId or displayName makes the constructor
            // throw NullPointerException, while the rest may be absent. For example, an object
            // holding only type, classLevel, metaId "m" and displayName "d" yields a pass with
            // null id, tariffId and instants, whereas dropping metaId from it throws with the
            // message Null metaId.
            return new GenericPassValue(id, tariffId, type, classLevel, validFrom, validTo, createdAt, metaId, displayName);
        }
    }
}
