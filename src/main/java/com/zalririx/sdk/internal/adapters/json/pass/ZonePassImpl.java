/*
 * Reads and writes ZonePassRest records as JSON objects with Gson's streaming API. The nested
 * adapter's read accepts keys in any order, collects the eight known values into locals, and
 * constructs a ZonePassImpl once the object closes. Its write always emits those eight keys in a
 * fixed order, ending with zoneIds as a list of strings. Per-type delegate adapters are obtained
 * lazily from the Gson passed at construction. They are cached in fields shared by read and write,
 * so the first call in either direction fills them for later calls.
 */
package com.zalririx.sdk.internal.adapters.json.pass;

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
 * Concrete ZonePassRestValue. Its package-private constructor means instances are made within this
 * package, as the adapter's read does.
 */
public final class ZonePassImpl extends ZonePassRestValue {

    ZonePassImpl(
        String id,
        TariffId tariffId,
        PassType type,
        ClassLevel classLevel,
        Instant validFrom,
        Instant validTo,
        Instant createdAt,
        List<String> zoneIds
    ) {
        // Values are forwarded positionally. The three Instants share a type, so a change in the
        // superclass's parameter order would go unnoticed by the compiler.
        super(id, tariffId, type, classLevel, validFrom, validTo, createdAt, zoneIds);
    }

    /**
     * Gson TypeAdapter for ZonePassRest. Its only mutable state is the set of delegate caches,
     * which are filled once and then reused.
     */
    static final class ZonePassTypeAdapter extends TypeAdapter<ZonePassRest> {
        /**
         * The volatile caches start null and are assigned on first need, making the stored adapter
         * visible across threads. A race on an empty field leads at most to two getAdapter
         * lookups.
         */
        private volatile TypeAdapter<String> stringAdapter;
        private volatile TypeAdapter<TariffId> tariffIdAdapter;
        private volatile TypeAdapter<PassType> passTypeAdapter;
        private volatile TypeAdapter<ClassLevel> classLevelAdapter;
        /**
         * This single Instant adapter is reused for validFrom, validTo and createdAt.
         */
        private volatile TypeAdapter<Instant> instantAdapter;
        /**
         * The List<String> adapter decodes and encodes zoneIds, with each element handled as a
         * string.
         */
        private volatile TypeAdapter<List<String>> stringListAdapter;
        private final Gson gson;

        ZonePassTypeAdapter(Gson gson) {
            this.gson = gson;
        }

        @Override
        public ZonePassRest read(JsonReader reader) throws IOException {
            // A top-level JSON null is consumed and mapped to a Java null pass.
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
                return null;
            }
            // Gson's beginObject fails with an IllegalStateException if the current token is not
            // the start of an object.
            reader.beginObject();
            // Every local defaults to null, so keys absent from the payload produce null fields.
            // An empty object still builds a ZonePassImpl.
            String value_id = null;
            TariffId value_tariffId = null;
            PassType value_type = null;
            ClassLevel value_classLevel = null;
            Instant value_validFrom = null;
            Instant value_validTo = null;
            Instant value_createdAt = null;
            List<String> value_zoneIds = null;
            // Iteration follows the payload's key order. For example, {"zoneIds":["z1"],"id":"p"}
            // fills value_zoneIds before value_id. A duplicated key keeps only its last value.
            while (reader.hasNext()) {
                String _name = reader.nextName();
                // A null value is consumed here and the key is otherwise ignored, so delegate
                // adapters never receive a null token.
                if (reader.peek() == JsonToken.NULL) {
                    reader.nextNull();
                    continue;
                }
                switch (_name) {
                    case "id": {
                        // The cache is read into a local, fetched from Gson only if still null,
                        // and written back before use. The same pattern is repeated in each case
                        // and in write.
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
                    case "zoneIds": {
                        TypeAdapter<List<String>> typeAdapter = this.stringListAdapter;
                        if (typeAdapter == null) {
                            // A parameterized TypeToken is needed to ask Gson for a List<String>
                            // adapter. The result must be cast unchecked because the lookup is
                            // typed only as a wildcard.
                            typeAdapter = (TypeAdapter<List<String>>) gson.getAdapter(TypeToken.getParameterized(List.class, String.class));
                            this.stringListAdapter = typeAdapter;
                        }
                        value_zoneIds = typeAdapter.read(reader);
                        continue;
                    }
                    default: {
                        // An unknown key's value is skipped as a whole, nested structures
                        // included, so extra fields do not stop parsing.
                        reader.skipValue();
                    }
                }
            }
            // This consumes the closing brace so an enclosing reader continues from the right
            // place.
            reader.endObject();
            // Local order must match the constructor. A swap among the three Instants or the id
            // would still type-check.
            return new ZonePassImpl(
                value_id,
                value_tariffId,
                value_type,
                value_classLevel,
                value_validFrom,
                value_validTo,
                value_createdAt,
                value_zoneIds
            );
        }

        @Override
        public void write(JsonWriter writer, ZonePassRest instance) throws IOException {
            // A null instance is written as a JSON null, matching what read returns for one.
            if (instance == null) {
                writer.nullValue();
                return;
            }
            // All eight keys are written in this order every time, which read does not depend on.
            writer.beginObject();
            writer.name("id");
            // A null field becomes an explicit null after its name. Whether that pair reaches the
            // output is governed by the JsonWriter's serializeNulls setting.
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
            writer.name("zoneIds");
            // An empty zoneIds list is written as [], while a null one is written as null. Both
            // read back as they were written.
            if (instance.zoneIds() == null) {
                writer.nullValue();
            }
            else {
                TypeAdapter<List<String>> typeAdapter = this.stringListAdapter;
                if (typeAdapter == null) {
                    // This is the same parameterized lookup as in read, so whichever direction
                    // runs first fills the shared list cache.
                    typeAdapter = (TypeAdapter<List<String>>) gson.getAdapter(TypeToken.getParameterized(List.class, String.class));
                    this.stringListAdapter = typeAdapter;
                }
                typeAdapter.write(writer, instance.zoneIds());
            }
            // This closes the object once all eight name/value pairs are written.
            writer.endObject();
        }

        @Override
        public String toString() {
            // The adapter is labelled with its handled type as "TypeAdapter(ZonePassRest)".
            return ("TypeAdapter(" + "ZonePassRest" + ")");
        }
    }

}
