/*
 * Converts a night supplement pass between its JSON object form and ZvvNightSupplementPassRestImpl
 * using Gson's streaming reader and writer. read walks the object's name/value pairs, routes each
 * known name to the delegate adapter for its type, and passes the collected locals to the
 * constructor. write emits the same seven names in a fixed order from the value's getters. Both
 * directions share five lazily cached delegate adapters taken from one Gson instance, so whichever
 * call runs first does the lookup. The names in read's case labels and write's out.name calls must
 * stay in step, or a value written under one name is skipped as unknown when read back.
 */
package com.zalririx.sdk.internal.adapters.json.pass;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.domains.pass.PassType;
import com.zalririx.sdk.api.domains.pass.tariff.TariffId;
import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.io.IOException;

/**
 * Concrete pass value built by the Gson adapter below; it only forwards all seven fields to the
 * parent.
 */
final class ZvvNightSupplementPassRestImpl extends ZvvNightSupplementPassRestValue {

    /**
     * Called from read with whatever values were found; any of the seven may be null, because read
     * leaves a local null for every absent or null field.
     */
    ZvvNightSupplementPassRestImpl(String id, TariffId tariffId, PassType type, ClassLevel classLevel, Instant validFrom, Instant validTo, Instant createdAt) {
        super(id, tariffId, type, classLevel, validFrom, validTo, createdAt);
    }

    /**
     * Gson adapter that reads and writes a night supplement pass as a flat JSON object with seven
     * named fields.
     */
    static final class ZvvNightSupplementPassTypeAdapter extends TypeAdapter<ZvvNightSupplementPassRest> {
        /**
         * Source of every delegate adapter; because lookups go through getAdapter, any adapters
         * registered on this Gson for TariffId, PassType, ClassLevel or Instant are the ones used
         * here.
         */
        private final Gson gson;
        /**
         * Delegate adapters are looked up from Gson on first use and cached; volatile makes a
         * cached adapter visible to other threads without locking.
         */
        private volatile TypeAdapter<String> stringAdapter;
        private volatile TypeAdapter<TariffId> tariffIdAdapter;
        private volatile TypeAdapter<PassType> passTypeAdapter;
        private volatile TypeAdapter<ClassLevel> classLevelAdapter;
        /**
         * One cache for Instant serves validFrom, validTo and createdAt in both read and write, so
         * the first Instant field handled in either direction fills it for the other two.
         */
        private volatile TypeAdapter<Instant> instantAdapter;

        /**
         * Nothing is looked up here; each delegate is fetched on the first read or write that
         * needs it, so a type whose field never appears is never requested from Gson.
         */
        ZvvNightSupplementPassTypeAdapter(Gson gson) {
            this.gson = gson;
        }

        /**
         * Example: {"id":"a","type":null,"extra":{"k":1}} gives id "a", type null through the null
         * skip, and the whole nested extra object consumed by skipValue; the other five fields
         * stay null.
         */
        @Override
        public ZvvNightSupplementPassRest read(JsonReader in) throws IOException {
            // A JSON null stands for a null pass rather than an empty one.
            if (in.peek() == JsonToken.NULL) {
                // Consuming the null token is needed; returning without it would leave the token
                // in the stream for the caller's next read.
                in.nextNull();
                return null;
            }
            // beginObject throws IllegalStateException when the next token is not an object, so a
            // JSON array or string in place of a pass fails here.
            in.beginObject();
            String id = null;
            TariffId tariffId = null;
            PassType type = null;
            ClassLevel classLevel = null;
            Instant validFrom = null;
            Instant validTo = null;
            Instant createdAt = null;
            // hasNext turns false at the closing brace, so an empty object {} exits the loop at
            // once and yields a pass with all seven fields null.
            while (in.hasNext()) {
                String _name = in.nextName();
                // A field given as null is skipped, so it keeps its null default, the same as if
                // it were absent.
                if (in.peek() == JsonToken.NULL) {
                    in.nextNull();
                    continue;
                }
                // Names match case-sensitively, so "ID" lands in default and is skipped. A
                // repeated name overwrites its local, so {"id":"a","id":"b"} ends with id "b".
                switch (_name) {
                    case "id": {
                        // Copy to a local first so the field is read only once; a race at worst
                        // looks the adapter up twice, which does no harm.
                        TypeAdapter<String> stringAdapter = this.stringAdapter;
                        if (stringAdapter == null) {
                            stringAdapter = gson.getAdapter(String.class);
                            this.stringAdapter = stringAdapter;
                        }
                        // continue jumps to the next name in the while loop; the delegate has
                        // already consumed this field's whole value.
                        id = stringAdapter.read(in);
                        continue;
                    }
                    case "tariffId": {
                        TypeAdapter<TariffId> tariffIdAdapter = this.tariffIdAdapter;
                        if (tariffIdAdapter == null) {
                            tariffIdAdapter = gson.getAdapter(TariffId.class);
                            this.tariffIdAdapter = tariffIdAdapter;
                        }
                        tariffId = tariffIdAdapter.read(in);
                        continue;
                    }
                    case "type": {
                        TypeAdapter<PassType> passTypeAdapter = this.passTypeAdapter;
                        if (passTypeAdapter == null) {
                            passTypeAdapter = gson.getAdapter(PassType.class);
                            this.passTypeAdapter = passTypeAdapter;
                        }
                        type = passTypeAdapter.read(in);
                        continue;
                    }
                    case "classLevel": {
                        TypeAdapter<ClassLevel> classLevelAdapter = this.classLevelAdapter;
                        if (classLevelAdapter == null) {
                            classLevelAdapter = gson.getAdapter(ClassLevel.class);
                            this.classLevelAdapter = classLevelAdapter;
                        }
                        classLevel = classLevelAdapter.read(in);
                        continue;
                    }
                    // validFrom, validTo and createdAt all share one Instant adapter.
                    case "validFrom": {
                        TypeAdapter<Instant> instantAdapter = this.instantAdapter;
                        if (instantAdapter == null) {
                            instantAdapter = gson.getAdapter(Instant.class);
                            this.instantAdapter = instantAdapter;
                        }
                        validFrom = instantAdapter.read(in);
                        continue;
                    }
                    case "validTo": {
                        TypeAdapter<Instant> instantAdapter = this.instantAdapter;
                        if (instantAdapter == null) {
                            instantAdapter = gson.getAdapter(Instant.class);
                            this.instantAdapter = instantAdapter;
                        }
                        validTo = instantAdapter.read(in);
                        continue;
                    }
                    case "createdAt": {
                        TypeAdapter<Instant> instantAdapter = this.instantAdapter;
                        if (instantAdapter == null) {
                            instantAdapter = gson.getAdapter(Instant.class);
                            this.instantAdapter = instantAdapter;
                        }
                        createdAt = instantAdapter.read(in);
                        continue;
                    }
                    // Unknown names are skipped, so extra fields sent by the server do not break
                    // parsing.
                    default:
                        // skipValue consumes the entire value, nested objects and arrays included,
                        // so the next nextName starts at the following field instead of in the
                        // middle of this one.
                        in.skipValue();
                }
            }
            // endObject consumes the closing brace, so when this pass sits inside an array or
            // another object the outer reader resumes at the token after it.
            in.endObject();
            // Missing fields stay null; nothing here checks that any field is present.
            return new ZvvNightSupplementPassRestImpl(id, tariffId, type, classLevel, validFrom, validTo, createdAt);
        }

        /**
         * Keys come out in the fixed order id, tariffId, type, classLevel, validFrom, validTo,
         * createdAt, whatever order read saw them in; each name must match a case label in read
         * for the value to survive a round trip.
         */
        @Override
        public void write(JsonWriter out, ZvvNightSupplementPassRest value) throws IOException {
            // Mirrors read: a null pass is written as a JSON null.
            if (value == null) {
                out.nullValue();
                return;
            }
            // Every field name is always written, with an explicit null when the value is null, so
            // the output always has all seven keys.
            out.beginObject();
            out.name("id");
            String id = value.id();
            if (id == null) {
                // JsonWriter emits this name with a null only when its serializeNulls setting is
                // on; with it off, nullValue drops the pending name too and the key does not
                // appear in the output.
                out.nullValue();
            } else {
                // Same lazy lookup as in read and the same cache fields, so a write can fill a
                // delegate that a later read reuses.
                TypeAdapter<String> stringAdapter = this.stringAdapter;
                if (stringAdapter == null) {
                    stringAdapter = gson.getAdapter(String.class);
                    this.stringAdapter = stringAdapter;
                }
                stringAdapter.write(out, id);
            }
            out.name("tariffId");
            TariffId tariffId = value.tariffId();
            if (tariffId == null) {
                out.nullValue();
            } else {
                TypeAdapter<TariffId> tariffIdAdapter = this.tariffIdAdapter;
                if (tariffIdAdapter == null) {
                    tariffIdAdapter = gson.getAdapter(TariffId.class);
                    this.tariffIdAdapter = tariffIdAdapter;
                }
                tariffIdAdapter.write(out, tariffId);
            }
            out.name("type");
            PassType type = value.type();
            if (type == null) {
                out.nullValue();
            } else {
                TypeAdapter<PassType> passTypeAdapter = this.passTypeAdapter;
                if (passTypeAdapter == null) {
                    passTypeAdapter = gson.getAdapter(PassType.class);
                    this.passTypeAdapter = passTypeAdapter;
                }
                passTypeAdapter.write(out, type);
            }
            out.name("classLevel");
            ClassLevel classLevel = value.classLevel();
            if (classLevel == null) {
                out.nullValue();
            } else {
                TypeAdapter<ClassLevel> classLevelAdapter = this.classLevelAdapter;
                if (classLevelAdapter == null) {
                    classLevelAdapter = gson.getAdapter(ClassLevel.class);
                    this.classLevelAdapter = classLevelAdapter;
                }
                classLevelAdapter.write(out, classLevel);
            }
            out.name("validFrom");
            Instant validFrom = value.validFrom();
            if (validFrom == null) {
                out.nullValue();
            } else {
                TypeAdapter<Instant> instantAdapter = this.instantAdapter;
                if (instantAdapter == null) {
                    instantAdapter = gson.getAdapter(Instant.class);
                    this.instantAdapter = instantAdapter;
                }
                instantAdapter.write(out, validFrom);
            }
            out.name("validTo");
            Instant validTo = value.validTo();
            if (validTo == null) {
                out.nullValue();
            } else {
                TypeAdapter<Instant> instantAdapter = this.instantAdapter;
                if (instantAdapter == null) {
                    instantAdapter = gson.getAdapter(Instant.class);
                    this.instantAdapter = instantAdapter;
                }
                instantAdapter.write(out, validTo);
            }
            out.name("createdAt");
            Instant createdAt = value.createdAt();
            if (createdAt == null) {
                out.nullValue();
            } else {
                TypeAdapter<Instant> instantAdapter = this.instantAdapter;
                if (instantAdapter == null) {
                    instantAdapter = gson.getAdapter(Instant.class);
                    this.instantAdapter = instantAdapter;
                }
                instantAdapter.write(out, createdAt);
            }
            out.endObject();
        }

        @Override
        public String toString() {
            // A constant label naming the handled type, identical for every instance and
            // independent of the Gson it holds.
            return "TypeAdapter(" + "ZvvNightSupplementPassRest" + ")";
        }
    }
}
