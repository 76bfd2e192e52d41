/*
 * Converts tariff pass records between JSON objects and Java objects through Gson's streaming API.
 * The nested adapter's read walks the object's keys in whatever order they arrive, collects each
 * value in a local, and builds one TariffPassImpl from them at the end. Its write emits the same
 * seven keys in a fixed order, so output written here reads back into the same field values. Both
 * directions get their per-field adapters from the Gson instance given at construction. Each one
 * is fetched the first time it is needed and cached in a field that read and write share.
 */
package com.zalririx.sdk.internal.adapters.json.pass;

import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.domains.pass.PassType;
import com.zalririx.sdk.api.domains.pass.tariff.TariffId;
import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.io.IOException;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

/**
 * Concrete subtype of TariffPassRestValue. Its constructor is package-private, so instances are
 * created inside this package, for example by the adapter's read below.
 */
public final class TariffPassRestImpl extends TariffPassRestValue {

    TariffPassRestImpl(
        String id,
        TariffId tariffId,
        PassType type,
        ClassLevel classLevel,
        Instant validFrom,
        Instant validTo,
        Instant createdAt
    ) {
        // Every argument is passed to the superclass positionally. Three of them are Instants, so
        // a change to the superclass parameter order would still compile while silently mixing up
        // validFrom, validTo and createdAt.
        super(id, tariffId, type, classLevel, validFrom, validTo, createdAt);
    }

    /**
     * Gson TypeAdapter for TariffPassRest. It holds no per-call state beyond the lazily cached
     * delegate adapters, so one instance can serve many read and write calls.
     */
    static final class TariffPassTypeAdapter extends TypeAdapter<TariffPassRest> {
        /**
         * The volatile delegate caches start null and are filled on first use. Volatile makes a
         * stored adapter visible to other threads. Without a lock, two threads may both look the
         * adapter up, which only repeats the lookup.
         */
        private volatile TypeAdapter<String> stringAdapter;
        private volatile TypeAdapter<TariffId> tariffIdAdapter;
        private volatile TypeAdapter<PassType> passTypeAdapter;
        private volatile TypeAdapter<ClassLevel> classLevelAdapter;
        /**
         * One Instant adapter serves validFrom, validTo and createdAt, so the first of those three
         * keys encountered fills it for the other two.
         */
        private volatile TypeAdapter<Instant> instantAdapter;
        /**
         * Source of every delegate adapter, looked up by type through getAdapter.
         */
        private final Gson gson;

        TariffPassTypeAdapter(Gson gson) {
            this.gson = gson;
        }

        @Override
        public TariffPassRest read(JsonReader reader) throws IOException {
            // A JSON null in place of the whole object is consumed and mapped to a Java null
            // rather than an empty pass.
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
                return null;
            }
            // Gson's beginObject throws an IllegalStateException if the next token is anything
            // other than an object start, for example an array or a string.
            reader.beginObject();
            // Each local starts null and stays null when its key is absent. The result is
            // therefore built even from an empty object {}, with every field null.
            String value_id = null;
            TariffId value_tariffId = null;
            PassType value_type = null;
            ClassLevel value_classLevel = null;
            Instant value_validFrom = null;
            Instant value_validTo = null;
            Instant value_createdAt = null;
            // Keys can arrive in any order. For example, {"validTo":…,"id":"p1"} fills
            // value_validTo first and then value_id. A repeated key simply overwrites the earlier
            // value, so the last occurrence wins.
            while (reader.hasNext()) {
                String _name = reader.nextName();
                // An explicit JSON null is consumed here, so the delegate adapters below never see
                // a null token. A key with a null value ends up the same as a missing key.
                if (reader.peek() == JsonToken.NULL) {
                    reader.nextNull();
                    continue;
                }
                // Matching is exact and case-sensitive, so a key such as "Id" falls through to the
                // default branch and is ignored.
                switch (_name) {
                    case "id": {
                        // Pattern repeated in every case and in write: read the cached field once
                        // into a local, fetch from Gson only if it is still null, and store the
                        // result for later calls.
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
                        // This looks up the same shared instantAdapter field as the validTo and
                        // createdAt cases.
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
                    // Unknown keys have their whole value skipped, including nested objects or
                    // arrays, so new server-side fields do not break parsing.
                    default: {
                        reader.skipValue();
                    }
                }
            }
            // This consumes the closing brace and leaves the reader positioned after this object,
            // which matters when the pass is nested inside a larger document.
            reader.endObject();
            // Arguments must stay in the constructor's order. In particular, the three Instant
            // locals are indistinguishable by type.
            return new TariffPassRestImpl(
                value_id,
                value_tariffId,
                value_type,
                value_classLevel,
                value_validFrom,
                value_validTo,
                value_createdAt
            );
        }

        @Override
        public void write(JsonWriter writer, TariffPassRest instance) throws IOException {
            // This mirrors read: a null pass is written as a JSON null instead of an object.
            if (instance == null) {
                writer.nullValue();
                return;
            }
            // Keys are always written in this fixed order, even though read accepts any order.
            writer.beginObject();
            writer.name("id");
            // A null field is written as an explicit null after its name. Under Gson's JsonWriter,
            // whether the name/null pair actually appears depends on the writer's serializeNulls
            // setting.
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
                // This uses the same cached Instant adapter as read, so whichever direction runs
                // first fills it for both.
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
            // This closes the object opened at beginObject. Every name written above must be
            // followed by exactly one value for this call to succeed.
            writer.endObject();
        }

        @Override
        public String toString() {
            // The adapter is labelled by the handled type, giving "TypeAdapter(TariffPassRest)".
            return ("TypeAdapter(" + "TariffPassRest" + ")");
        }
    }

}
