/*
 * Converts VvvCardPass values to and from JSON objects through Gson's streaming API, and builds
 * VvvCardPassImpl instances from what it reads. The nested adapter holds the Gson it was created
 * with. It fetches one sub-adapter per field type the first time that type is needed, and caches
 * it in a volatile field that write and read share. write emits the ten fields in a fixed order.
 * read accepts them in any order, leaves absent or null fields null, skips unknown keys and passes
 * the collected values to the constructor.
 */
package com.zalririx.sdk.api.domains.pass.card;

import com.zalririx.sdk.api.domains.ImageId;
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
 * Adds only a package-private constructor to VvvCardPassBase; within this file, instances are
 * created only by the nested adapter's read.
 */
final class VvvCardPassImpl extends VvvCardPassBase {
    /**
     * Writes any VvvCardPass through its accessor methods, so write is not tied to this class,
     * while read always returns a VvvCardPassImpl.
     */
    static final class VvvCardPassTypeAdapter extends TypeAdapter<VvvCardPass> {
        /**
         * Source of every sub-adapter; none is looked up until a field of that type is first
         * written or read.
         */
        private final Gson gson;
        /**
         * Lazily filled caches, one per value type: String serves id, tariffId and number, and
         * Instant serves validFrom, validTo and createdAt. Volatile makes a stored adapter visible
         * to other threads, and two threads racing on an empty cache may both call getAdapter and
         * each store its result.
         */
        private volatile TypeAdapter<String> string_adapter;
        private volatile TypeAdapter<PassType> passType_adapter;
        private volatile TypeAdapter<ClassLevel> classLevel_adapter;
        private volatile TypeAdapter<Instant> instant_adapter;
        private volatile TypeAdapter<List<String>> list_string_adapter;
        private volatile TypeAdapter<ImageId> imageId_adapter;

        /**
         * No adapters are fetched here, so creating this adapter does no lookup work until the
         * first write or read.
         */
        VvvCardPassTypeAdapter(Gson gson) {
            this.gson = gson;
        }

        /**
         * Keys always come out in the same order, id first and userImageId last, whatever order
         * the JSON was read in; a null pass is written as a JSON null instead of an object.
         */
        @Override public final void write(JsonWriter jsonWriter, VvvCardPass object) throws IOException {
            if (object == null) {
                jsonWriter.nullValue();
                return;
            }
            jsonWriter.beginObject();
            // The name is emitted before the value is checked, so a null field becomes an explicit
            // null after its name; on a JsonWriter with serializeNulls off, that name and null are
            // dropped together instead.
            jsonWriter.name("id");
            if (object.id() == null) {
                jsonWriter.nullValue();
            } else {
                // Copying the volatile field into a local gives one volatile read for both the
                // null check and the write; if it is still empty, the adapter is looked up and
                // stored for later calls.
                TypeAdapter<String> string_adapter = this.string_adapter;
                if (string_adapter == null) {
                    string_adapter = gson.getAdapter(String.class);
                    this.string_adapter = string_adapter;
                }
                string_adapter.write(jsonWriter, object.id());
            }
            // Reuses the String adapter that the id branch cached, or fills the cache here if id
            // was null.
            jsonWriter.name("tariffId");
            if (object.tariffId() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<String> string_adapter = this.string_adapter;
                if (string_adapter == null) {
                    string_adapter = gson.getAdapter(String.class);
                    this.string_adapter = string_adapter;
                }
                string_adapter.write(jsonWriter, object.tariffId());
            }
            jsonWriter.name("type");
            if (object.type() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<PassType> passType_adapter = this.passType_adapter;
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
                TypeAdapter<ClassLevel> classLevel_adapter = this.classLevel_adapter;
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
                // validFrom, validTo and createdAt share one cached Instant adapter, so whichever
                // non-null Instant field comes first fills it.
                TypeAdapter<Instant> instant_adapter = this.instant_adapter;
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
                TypeAdapter<Instant> instant_adapter = this.instant_adapter;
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
                TypeAdapter<Instant> instant_adapter = this.instant_adapter;
                if (instant_adapter == null) {
                    instant_adapter = gson.getAdapter(Instant.class);
                    this.instant_adapter = instant_adapter;
                }
                instant_adapter.write(jsonWriter, object.createdAt());
            }
            jsonWriter.name("number");
            if (object.number() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<String> string_adapter = this.string_adapter;
                if (string_adapter == null) {
                    string_adapter = gson.getAdapter(String.class);
                    this.string_adapter = string_adapter;
                }
                string_adapter.write(jsonWriter, object.number());
            }
            jsonWriter.name("dominoNames");
            // A null list is written as null while an empty list becomes [], so the two cases stay
            // distinct in the output.
            if (object.dominoNames() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<List<String>> list_string_adapter = this.list_string_adapter;
                if (list_string_adapter == null) {
                    // TypeToken.getParameterized returns a wildcard token, so getAdapter yields
                    // TypeAdapter<?> and this unchecked cast is needed; the token describes
                    // List<String>, which matches the cast.
                    list_string_adapter = (TypeAdapter<List<String>>) gson.getAdapter(TypeToken.getParameterized(List.class, String.class));
                    this.list_string_adapter = list_string_adapter;
                }
                list_string_adapter.write(jsonWriter, object.dominoNames());
            }
            jsonWriter.name("userImageId");
            if (object.userImageId() == null) {
                jsonWriter.nullValue();
            } else {
                TypeAdapter<ImageId> imageId_adapter = this.imageId_adapter;
                if (imageId_adapter == null) {
                    imageId_adapter = gson.getAdapter(ImageId.class);
                    this.imageId_adapter = imageId_adapter;
                }
                imageId_adapter.write(jsonWriter, object.userImageId());
            }
            // Each name above is paired with exactly one value or null, so closing the object here
            // leaves the writer in a valid state.
            jsonWriter.endObject();
        }

        /**
         * Returns null for a JSON null; anything else must be an object, because beginObject
         * throws IllegalStateException on any other token.
         */
        @Override public final VvvCardPass read(JsonReader jsonReader) throws IOException {
            if (jsonReader.peek() == JsonToken.NULL) {
                jsonReader.nextNull();
                return null;
            }
            // Every local starts null, so any key missing from the JSON yields null in the result
            // rather than a default value.
            String id = null;
            String tariffId = null;
            PassType type = null;
            ClassLevel classLevel = null;
            Instant validFrom = null;
            Instant validTo = null;
            Instant createdAt = null;
            String number = null;
            List<String> dominoNames = null;
            ImageId userImageId = null;
            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                String _name = jsonReader.nextName();
                // A null member is consumed here and leaves its local null, so the field adapters
                // never see a JSON null; for example {"id":null,"number":"42"} gives id null and
                // number "42".
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.nextNull();
                    continue;
                }
                // Keys match exactly and case-sensitively, and a repeated key overwrites the
                // earlier value, so {"number":"1","number":"2"} yields "2".
                switch (_name) {
                    case "id": {
                        TypeAdapter<String> string_adapter = this.string_adapter;
                        if (string_adapter == null) {
                            string_adapter = gson.getAdapter(String.class);
                            this.string_adapter = string_adapter;
                        }
                        id = string_adapter.read(jsonReader);
                        break;
                    }
                    case "tariffId": {
                        TypeAdapter<String> string_adapter = this.string_adapter;
                        if (string_adapter == null) {
                            string_adapter = gson.getAdapter(String.class);
                            this.string_adapter = string_adapter;
                        }
                        tariffId = string_adapter.read(jsonReader);
                        break;
                    }
                    case "type": {
                        TypeAdapter<PassType> passType_adapter = this.passType_adapter;
                        if (passType_adapter == null) {
                            passType_adapter = gson.getAdapter(PassType.class);
                            this.passType_adapter = passType_adapter;
                        }
                        type = passType_adapter.read(jsonReader);
                        break;
                    }
                    case "classLevel": {
                        TypeAdapter<ClassLevel> classLevel_adapter = this.classLevel_adapter;
                        if (classLevel_adapter == null) {
                            classLevel_adapter = gson.getAdapter(ClassLevel.class);
                            this.classLevel_adapter = classLevel_adapter;
                        }
                        classLevel = classLevel_adapter.read(jsonReader);
                        break;
                    }
                    case "validFrom": {
                        TypeAdapter<Instant> instant_adapter = this.instant_adapter;
                        if (instant_adapter == null) {
                            instant_adapter = gson.getAdapter(Instant.class);
                            this.instant_adapter = instant_adapter;
                        }
                        validFrom = instant_adapter.read(jsonReader);
                        break;
                    }
                    case "validTo": {
                        TypeAdapter<Instant> instant_adapter = this.instant_adapter;
                        if (instant_adapter == null) {
                            instant_adapter = gson.getAdapter(Instant.class);
                            this.instant_adapter = instant_adapter;
                        }
                        validTo = instant_adapter.read(jsonReader);
                        break;
                    }
                    case "createdAt": {
                        TypeAdapter<Instant> instant_adapter = this.instant_adapter;
                        if (instant_adapter == null) {
                            instant_adapter = gson.getAdapter(Instant.class);
                            this.instant_adapter = instant_adapter;
                        }
                        createdAt = instant_adapter.read(jsonReader);
                        break;
                    }
                    case "number": {
                        TypeAdapter<String> string_adapter = this.string_adapter;
                        if (string_adapter == null) {
                            string_adapter = gson.getAdapter(String.class);
                            this.string_adapter = string_adapter;
                        }
                        number = string_adapter.read(jsonReader);
                        break;
                    }
                    case "dominoNames": {
                        TypeAdapter<List<String>> list_string_adapter = this.list_string_adapter;
                        if (list_string_adapter == null) {
                            list_string_adapter = (TypeAdapter<List<String>>) gson.getAdapter(TypeToken.getParameterized(List.class, String.class));
                            this.list_string_adapter = list_string_adapter;
                        }
                        // Reads a JSON array of strings through Gson's collection adapter; a
                        // non-array value makes that read fail with an exception.
                        dominoNames = list_string_adapter.read(jsonReader);
                        break;
                    }
                    case "userImageId": {
                        TypeAdapter<ImageId> imageId_adapter = this.imageId_adapter;
                        if (imageId_adapter == null) {
                            imageId_adapter = gson.getAdapter(ImageId.class);
                            this.imageId_adapter = imageId_adapter;
                        }
                        userImageId = imageId_adapter.read(jsonReader);
                        break;
                    }
                    default: {
                        // Unknown keys are skipped together with their whole value, including
                        // nested objects or arrays, so the reader stays in step and extra fields
                        // do not break parsing.
                        jsonReader.skipValue();
                    }
                }
            }
            // Consumes the closing brace; without it, a caller reading an enclosing array or
            // object would find the reader still inside this object.
            jsonReader.endObject();
            // Arguments are positional and several share a type (three Strings, three Instants),
            // so swapping two of them here or in the constructor would still compile but put
            // values in the wrong fields.
            return new VvvCardPassImpl(id, tariffId, type, classLevel, validFrom, validTo, createdAt, number, dominoNames, userImageId);
        }

        /**
         * Gives the fixed label TypeAdapter(VvvCardPass) when the adapter is printed.
         */
        @Override public String toString() {
            return "TypeAdapter(" + "VvvCardPass" + ")";
        }
    }

    /**
     * Passes all ten values unchanged to VvvCardPassBase, in the same order that read supplies
     * them.
     */
    VvvCardPassImpl(
            String id,
            String tariffId,
            PassType type,
            ClassLevel classLevel,
            Instant validFrom,
            Instant validTo,
            Instant createdAt,
            String number,
            List<String> dominoNames,
            ImageId userImageId) {
        super(id, tariffId, type, classLevel, validFrom, validTo, createdAt, number, dominoNames, userImageId);
    }
}
