/*
 * Maps VvvCardPassRest records to and from JSON objects using Gson's streaming reader and writer.
 * The nested adapter's read loops over the incoming keys in any order, holds each decoded value in
 * a local, and builds one VvvCardPassImpl after the closing brace. Its write emits ten keys in a
 * fixed order: the seven shared with the other pass types, then number, dominoNames and
 * userImageId. Delegate adapters come from the Gson instance passed to the constructor. They are
 * looked up on first use and cached in fields that read and write share, so a lookup made while
 * reading is reused when writing.
 */
package com.zalririx.sdk.internal.adapters.json.pass;

import com.zalririx.sdk.api.domains.ImageId;
import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.domains.pass.PassType;
import com.zalririx.sdk.api.domains.pass.tariff.TariffId;
import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.List;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

/**
 * Concrete VvvCardPassRestValue created inside this package, for example by the adapter's read,
 * since the constructor is package-private.
 */
public final class VvvCardPassImpl extends VvvCardPassRestValue {

    VvvCardPassImpl(
        String id,
        TariffId tariffId,
        PassType type,
        ClassLevel classLevel,
        Instant validFrom,
        Instant validTo,
        Instant createdAt,
        String number,
        List<String> dominoNames,
        ImageId userImageId
    ) {
        // All ten values are forwarded positionally. id and number are both Strings and the three
        // timestamps are all Instants, so reordering the superclass parameters would compile yet
        // swap those values.
        super(id, tariffId, type, classLevel, validFrom, validTo, createdAt, number, dominoNames, userImageId);
    }

    /**
     * Gson TypeAdapter for VvvCardPassRest. Apart from the lazily filled delegate caches it keeps
     * no state between calls.
     */
    static final class VvvCardPassTypeAdapter extends TypeAdapter<VvvCardPassRest> {
        /**
         * Each volatile cache starts null and is set the first time its type is needed. A stored
         * adapter becomes visible to other threads. Two threads racing on an empty field may each
         * do the lookup, which only costs a repeated getAdapter call.
         */
        private volatile TypeAdapter<String> stringAdapter;
        private volatile TypeAdapter<TariffId> tariffIdAdapter;
        private volatile TypeAdapter<PassType> passTypeAdapter;
        private volatile TypeAdapter<ClassLevel> classLevelAdapter;
        /**
         * One Instant adapter backs validFrom, validTo and createdAt.
         */
        private volatile TypeAdapter<Instant> instantAdapter;
        /**
         * The list adapter is typed as List<String>, so the elements are decoded and encoded as
         * strings.
         */
        private volatile TypeAdapter<List<String>> stringListAdapter;
        private volatile TypeAdapter<ImageId> imageIdAdapter;
        private final Gson gson;

        VvvCardPassTypeAdapter(Gson gson) {
            this.gson = gson;
        }

        @Override
        public VvvCardPassRest read(JsonReader reader) throws IOException {
            // A JSON null where the object should be is consumed and returned as a Java null.
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
                return null;
            }
            reader.beginObject();
            // All ten locals default to null. A key that never appears leaves its field null in
            // the built object, so {} yields a VvvCardPassImpl with every field null.
            String value_id = null;
            TariffId value_tariffId = null;
            PassType value_type = null;
            ClassLevel value_classLevel = null;
            Instant value_validFrom = null;
            Instant value_validTo = null;
            Instant value_createdAt = null;
            String value_number = null;
            List<String> value_dominoNames = null;
            ImageId value_userImageId = null;
            // Keys are handled as they arrive. For example, {"number":"7","id":"a"} sets
            // value_number and then value_id. If a key appears twice, the later value replaces the
            // earlier one.
            while (reader.hasNext()) {
                String _name = reader.nextName();
                // Explicit nulls are consumed before dispatch, so no delegate adapter is handed a
                // null token and a null-valued key behaves like a missing one.
                if (reader.peek() == JsonToken.NULL) {
                    reader.nextNull();
                    continue;
                }
                switch (_name) {
                    case "id": {
                        // On every case, the cache is read once into a local, filled from Gson
                        // only when empty, then used for this value.
                        TypeAdapter<String> typeAdapter = this.stringAdapter;
                        if (typeAdapter == null) {
                            typeAdapter = gson.getAdapter(String.class);
                            this.stringAdapter = typeAdapter;
                        }
                        value_id = typeAdapter.read(reader);
                        continue;
                    }
                    case "tariffId": {
                        TypeAdapter<TariffId> typeAdapter = this.tariffIdAdapter;
                        if (typeAdapter == null) {
                            typeAdapter = gson.getAdapter(TariffId.class);
                            this.tariffIdAdapter = typeAdapter;
                        }
                        value_tariffId = typeAdapter.read(reader);
                        continue;
                    }
                    case "type": {
                        TypeAdapter<PassType> typeAdapter = this.passTypeAdapter;
                        if (typeAdapter == null) {
                            typeAdapter = gson.getAdapter(PassType.class);
                            this.passTypeAdapter = typeAdapter;
                        }
                        value_type = typeAdapter.read(reader);
                        continue;
                    }
                    case "classLevel": {
                        TypeAdapter<ClassLevel> typeAdapter = this.classLevelAdapter;
                        if (typeAdapter == null) {
                            typeAdapter = gson.getAdapter(ClassLevel.class);
                            this.classLevelAdapter = typeAdapter;
                        }
                        value_classLevel = typeAdapter.read(reader);
                        continue;
                    }
                    case "validFrom": {
                        TypeAdapter<Instant> typeAdapter = this.instantAdapter;
                        if (typeAdapter == null) {
                            typeAdapter = gson.getAdapter(Instant.class);
                            this.instantAdapter = typeAdapter;
                        }
                        value_validFrom = typeAdapter.read(reader);
                        continue;
                    }
                    case "validTo": {
                        TypeAdapter<Instant> typeAdapter = this.instantAdapter;
                        if (typeAdapter == null) {
                            typeAdapter = gson.getAdapter(Instant.class);
                            this.instantAdapter = typeAdapter;
                        }
                        value_validTo = typeAdapter.read(reader);
                        continue;
                    }
                    case "createdAt": {
                        TypeAdapter<Instant> typeAdapter = this.instantAdapter;
                        if (typeAdapter == null) {
                            typeAdapter = gson.getAdapter(Instant.class);
                            this.instantAdapter = typeAdapter;
                        }
                        value_createdAt = typeAdapter.read(reader);
                        continue;
                    }
                    case "number": {
                        // This reuses the String adapter that the id case may already have
                        // fetched.
                        TypeAdapter<String> typeAdapter = this.stringAdapter;
                        if (typeAdapter == null) {
                            typeAdapter = gson.getAdapter(String.class);
                            this.stringAdapter = typeAdapter;
                        }
                        value_number = typeAdapter.read(reader);
                        continue;
                    }
                    case "dominoNames": {
                        TypeAdapter<List<String>> typeAdapter = this.stringListAdapter;
                        if (typeAdapter == null) {
                            // The list adapter is requested by a parameterized TypeToken because
                            // List<String>.class cannot be written under erasure. The cast is
                            // unchecked because getAdapter returns a wildcard-typed adapter for a
                            // TypeToken<?>.
                            typeAdapter = (TypeAdapter<List<String>>) gson.getAdapter(TypeToken.getParameterized(List.class, String.class));
                            this.stringListAdapter = typeAdapter;
                        }
                        value_dominoNames = typeAdapter.read(reader);
                        continue;
                    }
                    case "userImageId": {
                        TypeAdapter<ImageId> typeAdapter = this.imageIdAdapter;
                        if (typeAdapter == null) {
                            typeAdapter = gson.getAdapter(ImageId.class);
                            this.imageIdAdapter = typeAdapter;
                        }
                        value_userImageId = typeAdapter.read(reader);
                        continue;
                    }
                    default: {
                        // Any unrecognised key, including differently cased spellings of known
                        // ones, has its entire value skipped, so extra fields in the payload are
                        // tolerated.
                        reader.skipValue();
                    }
                }
            }
            // Consumes the closing brace, leaving the reader just after this object for whatever
            // encloses it.
            reader.endObject();
            // Argument order must match the constructor exactly. Nothing in the types catches a
            // swap of id with number or among the three Instants.
            return new VvvCardPassImpl(
                value_id,
                value_tariffId,
                value_type,
                value_classLevel,
                value_validFrom,
                value_validTo,
                value_createdAt,
                value_number,
                value_dominoNames,
                value_userImageId
            );
        }


        @Override
        public void write(JsonWriter writer, VvvCardPassRest instance) throws IOException {
            // A null instance becomes a JSON null, the inverse of read's null handling.
            if (instance == null) {
                writer.nullValue();
                return;
            }
            // Output order is fixed and differs from nothing read relies on, because read accepts
            // keys in any order.
            writer.beginObject();
            writer.name("id");
            // Null fields are written as an explicit null after the name. With Gson's JsonWriter
            // the pair may be left out entirely when serializeNulls is off.
            if (instance.id() == null) {
                writer.nullValue();
            }
            else {
                TypeAdapter<String> typeAdapter = this.stringAdapter;
                if (typeAdapter == null) {
                    typeAdapter = gson.getAdapter(String.class);
                    this.stringAdapter = typeAdapter;
                }
                typeAdapter.write(writer, instance.id());
            }
            writer.name("tariffId");
            if (instance.tariffId() == null) {
                writer.nullValue();
            }
            else {
                TypeAdapter<TariffId> typeAdapter = this.tariffIdAdapter;
                if (typeAdapter == null) {
                    typeAdapter = gson.getAdapter(TariffId.class);
                    this.tariffIdAdapter = typeAdapter;
                }
                typeAdapter.write(writer, instance.tariffId());
            }
            writer.name("type");
            if (instance.type() == null) {
                writer.nullValue();
            }
            else {
                TypeAdapter<PassType> typeAdapter = this.passTypeAdapter;
                if (typeAdapter == null) {
                    typeAdapter = gson.getAdapter(PassType.class);
                    this.passTypeAdapter = typeAdapter;
                }
                typeAdapter.write(writer, instance.type());
            }
            writer.name("classLevel");
            if (instance.classLevel() == null) {
                writer.nullValue();
            } else {
                TypeAdapter<ClassLevel> typeAdapter = this.classLevelAdapter;
                if (typeAdapter == null) {
                    typeAdapter = gson.getAdapter(ClassLevel.class);
                    this.classLevelAdapter = typeAdapter;
                }
                typeAdapter.write(writer, instance.classLevel());
            }
            writer.name("validFrom");
            if (instance.validFrom() == null) {
                writer.nullValue();
            } else {
                TypeAdapter<Instant> typeAdapter = this.instantAdapter;
                if (typeAdapter == null) {
                    typeAdapter = gson.getAdapter(Instant.class);
                    this.instantAdapter = typeAdapter;
                }
                typeAdapter.write(writer, instance.validFrom());
            }
            writer.name("validTo");
            if (instance.validTo() == null) {
                writer.nullValue();
            } else {
                TypeAdapter<Instant> typeAdapter = this.instantAdapter;
                if (typeAdapter == null) {
                    typeAdapter = gson.getAdapter(Instant.class);
                    this.instantAdapter = typeAdapter;
                }
                typeAdapter.write(writer, instance.validTo());
            }
            writer.name("createdAt");
            if (instance.createdAt() == null) {
                writer.nullValue();
            } else {
                TypeAdapter<Instant> typeAdapter = this.instantAdapter;
                if (typeAdapter == null) {
                    typeAdapter = gson.getAdapter(Instant.class);
                    this.instantAdapter = typeAdapter;
                }
                typeAdapter.write(writer, instance.createdAt());
            }
            // This uses the same String adapter as id.
            writer.name("number");
            if (instance.number() == null) {
                writer.nullValue();
            }
            else {
                TypeAdapter<String> typeAdapter = this.stringAdapter;
                if (typeAdapter == null) {
                    typeAdapter = gson.getAdapter(String.class);
                    this.stringAdapter = typeAdapter;
                }
                typeAdapter.write(writer, instance.number());
            }
            writer.name("dominoNames");
            // An empty list is not null, so it is encoded through the list adapter as [] rather
            // than as null.
            if (instance.dominoNames() == null) {
                writer.nullValue();
            }
            else {
                TypeAdapter<List<String>> typeAdapter = this.stringListAdapter;
                if (typeAdapter == null) {
                    // This uses the same parameterized lookup and unchecked cast as the
                    // dominoNames case in read, so both directions share one cached adapter.
                    typeAdapter = (TypeAdapter<List<String>>) gson.getAdapter(TypeToken.getParameterized(List.class, String.class));
                    this.stringListAdapter = typeAdapter;
                }
                typeAdapter.write(writer, instance.dominoNames());
            }
            writer.name("userImageId");
            if (instance.userImageId() == null) {
                writer.nullValue();
            }
            else {
                TypeAdapter<ImageId> typeAdapter = this.imageIdAdapter;
                if (typeAdapter == null) {
                    typeAdapter = gson.getAdapter(ImageId.class);
                    this.imageIdAdapter = typeAdapter;
                }
                typeAdapter.write(writer, instance.userImageId());
            }
            // This closes the object. Each name written above has been paired with exactly one
            // value, either from a delegate adapter or a nullValue.
            writer.endObject();
        }

        @Override
        public String toString() {
            // The adapter is labelled with the handled type, giving
            // "TypeAdapter(VvvCardPassRest)".
            return ("TypeAdapter(" + "VvvCardPassRest" + ")");
        }
    }

}
