/*
 * Converts half-fare pass records between JSON objects and HalfFarePassRestImpl values with Gson's
 * streaming reader and writer. read walks one object key by key, sends each of the seven known
 * keys to a delegate adapter taken from the shared Gson instance, and constructs the pass from the
 * collected locals once the object closes. write emits the same seven keys in a fixed order. The
 * cached delegates are the only mutable state and are filled lazily by whichever method first
 * needs a given type, so read and write may be called in any order.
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
 * Concrete value built by HalfFarePassRestAdapter.read; it forwards its seven fields to
 * HalfFarePassRestValue in constructor order.
 */
public final class HalfFarePassRestImpl extends HalfFarePassRestValue {

    /**
     * No argument is checked, so read can pass null for any of the seven values when a key is
     * missing or explicitly null.
     */
    HalfFarePassRestImpl(
        final String id,
        final TariffId tariffId,
        final PassType type,
        final ClassLevel classLevel,
        final Instant validFrom,
        final Instant validTo,
        final Instant createdAt
    ) {
        super(id, tariffId, type, classLevel, validFrom, validTo, createdAt);
    }
    /**
     * Gson type adapter for HalfFarePassRest: the same shape as the generic pass without metaId
     * and displayName, so those keys are skipped on read and never written.
     */
    static final class HalfFarePassRestAdapter extends TypeAdapter<HalfFarePassRest> {
        /**
         * Delegate adapters are fetched lazily from gson and cached; volatile makes a cached
         * adapter visible across threads, and a race only repeats a getAdapter call.
         */
        private volatile TypeAdapter<String> stringAdapter;
        private volatile TypeAdapter<TariffId> tariffIdAdapter;
        private volatile TypeAdapter<PassType> passTypeAdapter;
        private volatile TypeAdapter<ClassLevel> classLevelAdapter;
        /**
         * One Instant adapter backs validFrom, validTo and createdAt in both directions.
         */
        private volatile TypeAdapter<Instant> instantAdapter;
        /**
         * This Gson instance is the only source of delegates; because write shares the cache
         * fields, a write can be what first fills them.
         */
        private final Gson gson;

        /**
         * No lookup happens at construction; each type is fetched on the first read or write that
         * meets a non-null value of it.
         */
        HalfFarePassRestAdapter(final Gson gson) {
            this.gson = gson;
        }

        @Override
        public HalfFarePassRest read(final JsonReader in) throws IOException {
            // JSON null for the whole object gives a null pass; nextNull consumes the token so the
            // reader stays in step.
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            // beginObject throws unless an object starts here, so an array or scalar where a pass
            // is expected fails instead of producing one.
            in.beginObject();
            // Fields collect in locals because the pass can only be built after endObject, with
            // all seven values at once.
            String passId = null;
            TariffId tariffId = null;
            PassType type = null;
            ClassLevel classLevel = null;
            Instant validFrom = null;
            Instant validTo = null;
            Instant createdAt = null;
            // Keys are accepted in any order; absent keys leave their field null and a repeated
            // key keeps the last value.
            while (in.hasNext()) {
                // Every iteration consumes one name and one value, by delegate, skipValue or
                // nextNull, which keeps hasNext accurate.
                final String n = in.nextName();
                // An explicit null value is consumed here and the field stays null, so delegates
                // are only called on non-null tokens.
                if (in.peek() != JsonToken.NULL) {
                    // Matching is exact and case-sensitive, so a key spelled ValidTo goes to
                    // default and validTo stays null.
                    switch (n) {
                        case "id":
                            TypeAdapter<String> stringAdapter = this.stringAdapter;
                            if (stringAdapter == null) {
                                this.stringAdapter = stringAdapter = this.gson.getAdapter(String.class);
                            }
                            // An exception from any delegate propagates out of read, so one bad
                            // value aborts the whole pass.
                            passId = stringAdapter.read(in);
                            break;
                        case "tariffId":
                            TypeAdapter<TariffId> tariffIdAdapter = this.tariffIdAdapter;
                            if (tariffIdAdapter == null) {
                                this.tariffIdAdapter = tariffIdAdapter = this.gson.getAdapter(TariffId.class);
                            }
                            // TariffId is read by whatever adapter gson holds for it, so its JSON
                            // shape is defined outside this class.
                            tariffId = tariffIdAdapter.read(in);
                            break;
                        case "type":
                            TypeAdapter<PassType> passTypeAdapter = this.passTypeAdapter;
                            if (passTypeAdapter == null) {
                                this.passTypeAdapter = passTypeAdapter = this.gson.getAdapter(PassType.class);
                            }
                            type = passTypeAdapter.read(in);
                            break;
                        case "classLevel":
                            TypeAdapter<ClassLevel> classLevelAdapter = this.classLevelAdapter;
                            if (classLevelAdapter == null) {
                                this.classLevelAdapter = classLevelAdapter = this.gson.getAdapter(ClassLevel.class);
                            }
                            classLevel = classLevelAdapter.read(in);
                            break;
                        // The three timestamps share one cached Instant adapter; the first of them
                        // to appear fills it.
                        case "validFrom":
                            TypeAdapter<Instant> instantAdapter = this.instantAdapter;
                            if (instantAdapter == null) {
                                this.instantAdapter = instantAdapter = this.gson.getAdapter(Instant.class);
                            }
                            validFrom = instantAdapter.read(in);
                            break;
                        case "validTo":
                            // The local declared under validFrom is still in scope, but entering
                            // this case directly skips its initializer, hence the fresh assignment
                            // before use.
                            instantAdapter = this.instantAdapter;
                            if (instantAdapter == null) {
                                this.instantAdapter = instantAdapter = this.gson.getAdapter(Instant.class);
                            }
                            validTo = instantAdapter.read(in);
                            break;
                        case "createdAt":
                            instantAdapter = this.instantAdapter;
                            if (instantAdapter == null) {
                                this.instantAdapter = instantAdapter = this.gson.getAdapter(Instant.class);
                            }
                            createdAt = instantAdapter.read(in);
                            break;
                        // Unrecognised keys are skipped together with their full value, so extra
                        // server fields are tolerated.
                        default:
                            // For {"id":"p1","metaId":"m","validTo":null}, id becomes "p1", metaId
                            // is skipped here, validTo is consumed as null, and the remaining five
                            // fields stay null.
                            in.skipValue();
                            break;
                    }
                } else {
                    // Unknown keys holding null are consumed here rather than by skipValue.
                    in.nextNull();
                }
            }
            // Consumes the closing brace so the reader sits just after this pass for any enclosing
            // structure.
            in.endObject();
            // Nothing is validated: an empty object yields a pass whose seven fields are all null.
            return new HalfFarePassRestImpl(passId, tariffId, type, classLevel, validFrom, validTo, createdAt);
        }

        @Override
        public void write(final JsonWriter out, final HalfFarePassRest value) throws IOException {
            // Writing null emits JSON null, the counterpart of the null check in read.
            if (value == null) {
                out.nullValue();
                return;
            }
            // All seven keys are always emitted, with JSON null for absent fields, so a written
            // pass reads back with the same nulls.
            out.beginObject();
            // Output order is fixed, independent of the key order seen on read.
            out.name("id");
            if (value.id() == null) {
                out.nullValue();
            } else {
                // This shares the cache with read, so a type already seen in either direction is
                // not fetched again.
                TypeAdapter<String> stringAdapter = this.stringAdapter;
                if (stringAdapter == null) {
                    this.stringAdapter = stringAdapter = this.gson.getAdapter(String.class);
                }
                stringAdapter.write(out, value.id());
            }
            out.name("tariffId");
            if (value.tariffId() == null) {
                out.nullValue();
            } else {
                TypeAdapter<TariffId> tariffIdAdapter = this.tariffIdAdapter;
                if (tariffIdAdapter == null) {
                    this.tariffIdAdapter = tariffIdAdapter = this.gson.getAdapter(TariffId.class);
                }
                tariffIdAdapter.write(out, value.tariffId());
            }
            out.name("type");
            if (value.type() == null) {
                out.nullValue();
            } else {
                TypeAdapter<PassType> passTypeAdapter = this.passTypeAdapter;
                if (passTypeAdapter == null) {
                    this.passTypeAdapter = passTypeAdapter = this.gson.getAdapter(PassType.class);
                }
                passTypeAdapter.write(out, value.type());
            }
            out.name("classLevel");
            if (value.classLevel() == null) {
                out.nullValue();
            } else {
                TypeAdapter<ClassLevel> classLevelAdapter = this.classLevelAdapter;
                if (classLevelAdapter == null) {
                    this.classLevelAdapter = classLevelAdapter = this.gson.getAdapter(ClassLevel.class);
                }
                classLevelAdapter.write(out, value.classLevel());
            }
            out.name("validFrom");
            if (value.validFrom() == null) {
                out.nullValue();
            } else {
                // Each timestamp branch declares its own local inside its else block, so the
                // switch-scope reassignment seen in read does not arise here.
                TypeAdapter<Instant> instantAdapter = this.instantAdapter;
                if (instantAdapter == null) {
                    this.instantAdapter = instantAdapter = this.gson.getAdapter(Instant.class);
                }
                instantAdapter.write(out, value.validFrom());
            }
            out.name("validTo");
            if (value.validTo() == null) {
                out.nullValue();
            } else {
                TypeAdapter<Instant> instantAdapter = this.instantAdapter;
                if (instantAdapter == null) {
                    this.instantAdapter = instantAdapter = this.gson.getAdapter(Instant.class);
                }
                instantAdapter.write(out, value.validTo());
            }
            out.name("createdAt");
            if (value.createdAt() == null) {
                out.nullValue();
            } else {
                TypeAdapter<Instant> instantAdapter = this.instantAdapter;
                if (instantAdapter == null) {
                    this.instantAdapter = instantAdapter = this.gson.getAdapter(Instant.class);
                }
                instantAdapter.write(out, value.createdAt());
            }
            // For a pass whose only set field is id "p1", the object written is id "p1" followed
            // by six null keys, unless the JsonWriter is set not to serialize nulls, in which case
            // the null pairs are dropped.
            out.endObject();
        }

        @Override
        public String toString() {
            // Yields the fixed text TypeAdapter(HalfFarePassRest) when the adapter is printed.
            return new StringBuilder().append("TypeAdapter(").append("HalfFarePassRest").append(")").toString();
        }
    }
}
