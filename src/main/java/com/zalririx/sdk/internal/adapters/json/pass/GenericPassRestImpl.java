/*
 * Converts generic pass records between JSON objects and GenericPassRestImpl values through Gson's
 * streaming API. The nested adapter's read walks one JSON object key by key, hands each known
 * value to a delegate adapter fetched from the shared Gson instance, and builds the pass from the
 * collected locals after the object closes. write does the reverse, emitting every key in a fixed
 * order and using the same delegate cache. The five cached delegates are the only mutable state.
 * They are filled on demand by whichever of read or write first needs them, so no call order is
 * required.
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
 * Concrete value built by GenericPassRestAdapter.read; it only forwards its nine fields to
 * GenericPassRestValue, so the field order of the constructor must match the super call.
 */
final class GenericPassRestImpl extends GenericPassRestValue {









    /**
     * No argument is checked in this constructor, so each of the nine values may be null; read
     * passes null for every key that was absent or explicitly null.
     */
    GenericPassRestImpl(
        final String id,
        final TariffId tariffId,
        final PassType type,
        final ClassLevel classLevel,
        final Instant validFrom,
        final Instant validTo,
        final Instant createdAt,
        final String metaId,
        final String displayName
    ) {
        super(id, tariffId, type, classLevel, validFrom, validTo, createdAt, metaId, displayName);
    }
    /**
     * Gson type adapter for GenericPassRest that reads and writes a flat JSON object with the keys
     * id, tariffId, type, classLevel, validFrom, validTo, createdAt, metaId and displayName.
     */
    static final class GenericPassRestAdapter extends TypeAdapter<GenericPassRest> {
        /**
         * Delegate adapters are looked up from gson on first use and cached here; volatile lets
         * another thread see a cached adapter, and a race only costs a repeated getAdapter call
         * that returns an equivalent adapter.
         */
        private volatile TypeAdapter<String> stringAdapter;
        private volatile TypeAdapter<TariffId> tariffIdAdapter;
        private volatile TypeAdapter<PassType> passTypeAdapter;
        private volatile TypeAdapter<ClassLevel> classLevelAdapter;
        /**
         * A single Instant adapter serves validFrom, validTo and createdAt in both read and write,
         * so once it is cached the three timestamp fields never cause three separate lookups.
         */
        private volatile TypeAdapter<Instant> instantAdapter;
        /**
         * The Gson instance supplies every delegate; because write fills the same cache fields, a
         * write may be what first populates them before any read.
         */
        private final Gson gson;

        /**
         * Construction does no lookup; the first read or write that meets a non-null value of a
         * given type calls gson.getAdapter for that type.
         */
        GenericPassRestAdapter(final Gson gson) {
            this.gson = gson;
        }

        @Override
        public GenericPassRest read(final JsonReader in) throws IOException {
            // A JSON null in place of the whole object yields a null pass rather than an empty
            // one; the null token must be consumed so the reader stays aligned for the caller.
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            // beginObject throws if the next token is not an object start, so a bare string or
            // array in place of a pass fails here rather than yielding a pass.
            in.beginObject();
            // Values are gathered in locals and the pass is built only after endObject, because
            // the constructor needs all nine at once.
            String passId = null;
            TariffId tariffId = null;
            PassType type = null;
            ClassLevel classLevel = null;
            Instant validFrom = null;
            Instant validTo = null;
            Instant createdAt = null;
            String metaId = null;
            String displayName = null;
            // Keys may arrive in any order; a key that is absent leaves its field null, and a
            // repeated key keeps the last value read.
            while (in.hasNext()) {
                // Each loop step consumes exactly one name and one value, whether the value is
                // read by a delegate, skipped or consumed as null, so hasNext stays correct.
                final String n = in.nextName();
                // An explicit JSON null is consumed and leaves the field null, so delegate
                // adapters never see a null token.
                if (in.peek() != JsonToken.NULL) {
                    // Key matching is exact and case-sensitive: {"ID":"x"} falls to default and is
                    // skipped, leaving the id null.
                    switch (n) {
                        case "id":
                            // The local copy reads the volatile field once, so the adapter used
                            // below is the one that was checked for null.
                            TypeAdapter<String> stringAdapter = this.stringAdapter;
                            if (stringAdapter == null) {
                                this.stringAdapter = stringAdapter = this.gson.getAdapter(String.class);
                            }
                            // Any exception thrown by a delegate propagates out of read, so one
                            // malformed value aborts the whole pass and no partial object is
                            // returned.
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
                        // validFrom, validTo and createdAt share one Instant adapter, so whichever
                        // of these keys comes first fills the cache for the other two.
                        case "validFrom":
                            TypeAdapter<Instant> instantAdapter = this.instantAdapter;
                            if (instantAdapter == null) {
                                this.instantAdapter = instantAdapter = this.gson.getAdapter(Instant.class);
                            }
                            validFrom = instantAdapter.read(in);
                            break;
                        case "validTo":
                            // instantAdapter was declared under validFrom and stays in scope here,
                            // but jumping straight to this case skips that initializer, so the
                            // local is assigned again before use.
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
                        case "metaId":
                            // Same scoping as validTo: this reuses the stringAdapter local
                            // declared under id, assigned afresh because control may enter this
                            // case directly.
                            stringAdapter = this.stringAdapter;
                            if (stringAdapter == null) {
                                this.stringAdapter = stringAdapter = this.gson.getAdapter(String.class);
                            }
                            metaId = stringAdapter.read(in);
                            break;
                        case "displayName":
                            stringAdapter = this.stringAdapter;
                            if (stringAdapter == null) {
                                this.stringAdapter = stringAdapter = this.gson.getAdapter(String.class);
                            }
                            displayName = stringAdapter.read(in);
                            break;
                        // Unknown keys are skipped with their whole value, nested objects
                        // included, so new server fields do not break parsing.
                        default:
                            // For {"id":"a","extra":{"x":[1,2]},"metaId":null}, id becomes "a",
                            // the extra object is skipped in one call, metaId stays null and the
                            // other six fields stay null.
                            in.skipValue();
                            break;
                    }
                } else {
                    // This branch also covers unknown keys with a null value, which are consumed
                    // here instead of reaching skipValue.
                    in.nextNull();
                }
            }
            // endObject consumes the closing brace, leaving the reader positioned just after this
            // pass for any enclosing array or object.
            in.endObject();
            // No field is required: a pass is built even from an empty object, with every field
            // null.
            return new GenericPassRestImpl(passId, tariffId, type, classLevel, validFrom, validTo, createdAt, metaId, displayName);
        }

        @Override
        public void write(final JsonWriter out, final GenericPassRest value) throws IOException {
            // A null pass is written as JSON null, matching read, which turns JSON null back into
            // null.
            if (value == null) {
                out.nullValue();
                return;
            }
            // Every key is always written, with JSON null for a missing field, so the output
            // carries all nine keys and read restores the same null fields.
            out.beginObject();
            // Keys always go out in this fixed order, regardless of the order they arrived in when
            // read.
            out.name("id");
            if (value.id() == null) {
                out.nullValue();
            } else {
                // The delegate cache is shared with read, so a field type already seen in either
                // direction is not looked up again here.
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
                // Each timestamp branch declares its own instantAdapter local inside its else
                // block, unlike the switch in read, so no reassignment across cases is involved.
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
            out.name("metaId");
            if (value.metaId() == null) {
                out.nullValue();
            } else {
                TypeAdapter<String> stringAdapter = this.stringAdapter;
                if (stringAdapter == null) {
                    this.stringAdapter = stringAdapter = this.gson.getAdapter(String.class);
                }
                stringAdapter.write(out, value.metaId());
            }
            out.name("displayName");
            if (value.displayName() == null) {
                out.nullValue();
            } else {
                TypeAdapter<String> stringAdapter = this.stringAdapter;
                if (stringAdapter == null) {
                    this.stringAdapter = stringAdapter = this.gson.getAdapter(String.class);
                }
                stringAdapter.write(out, value.displayName());
            }
            // For a pass with only id "a" set, the output is id "a" followed by eight keys written
            // as null, unless the JsonWriter is configured not to serialize nulls, in which case
            // those null pairs are dropped.
            out.endObject();
        }

        @Override
        public String toString() {
            // Produces the fixed text TypeAdapter(GenericPassRest), naming the handled type when
            // the adapter is printed.
            return new StringBuilder().append("TypeAdapter(").append("GenericPassRest").append(")").toString();
        }
    }
}
