/*
 * Pairs a concrete pass value with a hand-written Gson adapter for the CalsaRa pass. read collects
 * up to nine values into locals, one per known key, and passes each value to an adapter obtained
 * from the Gson it was built with. It then calls the package-private constructor, while write
 * walks the accessors in a fixed key order. One set of cached delegate fields serves both
 * directions, and the three Instant keys share one delegate.
 */
package com.zalririx.sdk.internal.adapters.json.pass;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.domains.pass.PassType;
import com.zalririx.sdk.api.domains.pass.calsara.CkmNumber;
import com.zalririx.sdk.api.domains.pass.calsara.CalsaRaTravelcard;
import com.zalririx.sdk.api.domains.pass.tariff.TariffId;
import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.List;

/**
 * Concrete value built by CalsaRaRestAdapter.read; it forwards its nine fields, including the
 * travelcard list, to CalsaRaRestValue in constructor order.
 */
public final class CalsaRaRestImpl extends CalsaRaRestValue {






    /**
     * Only code in this package, such as the nested adapter, can call this. validFrom, validTo and
     * createdAt share a type, so swapping two of them still compiles.
     */
    CalsaRaRestImpl(
        final String id,
        final TariffId tariffId,
        final PassType type,
        final ClassLevel classLevel,
        final Instant validFrom,
        final Instant validTo,
        final Instant createdAt,
        final CkmNumber ckmNumber,
        final List<CalsaRaTravelcard> subscriptions
    ) {
        // This constructor adds no checks of its own; read may pass every argument as null.
        super(id, tariffId, type, classLevel, validFrom, validTo, createdAt, ckmNumber, subscriptions);
    }
    /**
     * Gson type adapter for CalsaRaRest: the common pass keys plus ckmNumber and a list of
     * CalsaRaTravelcard under the JSON key subscriptions.
     */
    static final class CalsaRaRestAdapter extends TypeAdapter<CalsaRaRest> {
        /**
         * Delegates are resolved lazily from gson and cached in volatile fields; concurrent first
         * use may look an adapter up twice, which is harmless.
         */
        private volatile TypeAdapter<String> stringAdapter;
        private volatile TypeAdapter<TariffId> tariffIdAdapter;
        private volatile TypeAdapter<PassType> passTypeAdapter;
        private volatile TypeAdapter<ClassLevel> classLevelAdapter;
        /**
         * One Instant delegate serves validFrom, validTo and createdAt in both read and write.
         */
        private volatile TypeAdapter<Instant> instantAdapter;
        private volatile TypeAdapter<CkmNumber> ckmNumberAdapter;
        /**
         * Its declared type keeps the element type, matching the parameterized token used to fill
         * it.
         */
        private volatile TypeAdapter<List<CalsaRaTravelcard>> travelcardsAdapter;
        /**
         * Source of every delegate, so the JSON shape of TariffId, PassType, ClassLevel and the
         * others is whatever this Gson's adapters for them produce.
         */
        private final Gson gson;

        /**
         * Construction does no lookups; each delegate is fetched the first time its key is read or
         * written.
         */
        CalsaRaRestAdapter(final Gson gson) {
            this.gson = gson;
        }

        /**
         * Unchecked is suppressed for the cast of the parameterized list adapter.
         */
        @Override
        @SuppressWarnings("unchecked")
        public CalsaRaRest read(final JsonReader in) throws IOException {
            // JSON null for the whole object yields a null pass; the token is consumed so the
            // reader stays in step.
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            // beginObject throws IllegalStateException if the value is an array or a primitive, so
            // a malformed pass aborts the whole read.
            in.beginObject();
            // Because every local starts null, a missing key and an explicit null give the same
            // result.
            String passId = null;
            TariffId tariffId = null;
            PassType type = null;
            ClassLevel classLevel = null;
            Instant validFrom = null;
            Instant validTo = null;
            Instant createdAt = null;
            CkmNumber ckmNumber = null;
            List<CalsaRaTravelcard> subscriptions = null;
            // Keys may come in any order; absent keys stay null and a repeated key keeps the last
            // value read.
            while (in.hasNext()) {
                // The name must be consumed before peek, or peek would report the name token
                // instead of its value.
                final String n = in.nextName();
                // Explicit JSON nulls are consumed and leave the field null, so delegates never
                // receive a null token.
                if (in.peek() != JsonToken.NULL) {
                    // The string switch matches keys with equals, so matching is exact and
                    // case-sensitive; "ID" goes to default and is skipped.
                    switch (n) {
                        case "id":
                            // Copying the volatile field into a local reads it once, so the null
                            // check and the use see the same adapter.
                            TypeAdapter<String> stringAdapter = this.stringAdapter;
                            if (stringAdapter == null) {
                                // The chained assignment caches the adapter and sets the local in
                                // one statement.
                                this.stringAdapter = stringAdapter = this.gson.getAdapter(String.class);
                            }
                            // Gson's String adapter also returns the text of a number or boolean,
                            // so 42 reads as "42".
                            passId = stringAdapter.read(in);
                            break;
                        case "tariffId":
                            // How a TariffId looks in JSON is decided by that delegate; this case
                            // only routes the value to it.
                            TypeAdapter<TariffId> tariffIdAdapter = this.tariffIdAdapter;
                            if (tariffIdAdapter == null) {
                                this.tariffIdAdapter = tariffIdAdapter = this.gson.getAdapter(TariffId.class);
                            }
                            tariffId = tariffIdAdapter.read(in);
                            break;
                        case "type":
                            TypeAdapter<PassType> passTypeAdapter = this.passTypeAdapter;
                            if (passTypeAdapter == null) {
                                this.passTypeAdapter = passTypeAdapter = this.gson.getAdapter(PassType.class);
                            }
                            // The PassType delegate is cached on first use and then reused for
                            // every later pass this adapter reads or writes.
                            type = passTypeAdapter.read(in);
                            break;
                        case "classLevel":
                            TypeAdapter<ClassLevel> classLevelAdapter = this.classLevelAdapter;
                            if (classLevelAdapter == null) {
                                this.classLevelAdapter = classLevelAdapter = this.gson.getAdapter(ClassLevel.class);
                            }
                            classLevel = classLevelAdapter.read(in);
                            break;
                        case "validFrom":
                            TypeAdapter<Instant> instantAdapter = this.instantAdapter;
                            if (instantAdapter == null) {
                                this.instantAdapter = instantAdapter = this.gson.getAdapter(Instant.class);
                            }
                            validFrom = instantAdapter.read(in);
                            break;
                        case "validTo":
                            // Switch cases share one scope, so this reuses the local declared in
                            // the validFrom case instead of declaring it again.
                            instantAdapter = this.instantAdapter;
                            if (instantAdapter == null) {
                                this.instantAdapter = instantAdapter = this.gson.getAdapter(Instant.class);
                            }
                            validTo = instantAdapter.read(in);
                            break;
                        case "createdAt":
                            // Same reuse as in validTo; whichever Instant key comes first performs
                            // the lookup.
                            instantAdapter = this.instantAdapter;
                            if (instantAdapter == null) {
                                this.instantAdapter = instantAdapter = this.gson.getAdapter(Instant.class);
                            }
                            createdAt = instantAdapter.read(in);
                            break;
                        case "ckmNumber":
                            TypeAdapter<CkmNumber> ckmNumberAdapter = this.ckmNumberAdapter;
                            if (ckmNumberAdapter == null) {
                                this.ckmNumberAdapter = ckmNumberAdapter = this.gson.getAdapter(CkmNumber.class);
                            }
                            ckmNumber = ckmNumberAdapter.read(in);
                            break;
                        // The JSON key is subscriptions, while the accessor used by write is
                        // travelcards; renaming either side must keep the two directions on the
                        // same key.
                        case "subscriptions":
                            TypeAdapter<List<CalsaRaTravelcard>> travelcardsAdapter = this.travelcardsAdapter;
                            if (travelcardsAdapter == null) {
                                // TypeToken.getParameterized keeps the element type, so list items
                                // are parsed as CalsaRaTravelcard; getAdapter returns a wildcard
                                // type, hence the unchecked cast.
                                this.travelcardsAdapter = travelcardsAdapter = (TypeAdapter<List<CalsaRaTravelcard>>) this.gson.getAdapter(TypeToken.getParameterized(List.class, CalsaRaTravelcard.class));
                            }
                            // A JSON array is expected here; any other token makes the list
                            // adapter throw and the whole pass fail.
                            subscriptions = travelcardsAdapter.read(in);
                            break;
                        // Unknown keys and their full values are skipped, so new server fields do
                        // not break parsing.
                        default:
                            in.skipValue();
                            break;
                    }
                } else {
                    // The switch did not run, so without nextNull the null token would stay unread
                    // and the next nextName call would throw.
                    in.nextNull();
                }
            }
            // endObject consumes the closing brace, so a caller reading an enclosing array or
            // object continues at the next value.
            in.endObject();
            // No field is required; an empty object yields a pass with all nine fields null,
            // including the travelcard list.
            return new CalsaRaRestImpl(passId, tariffId, type, classLevel, validFrom, validTo, createdAt, ckmNumber, subscriptions);
        }

        /**
         * Mirrors the lazy lookups in read; a delegate is called only for a non-null value and
         * never writes a null.
         */
        @Override
        @SuppressWarnings("unchecked")
        public void write(final JsonWriter out, final CalsaRaRest value) throws IOException {
            // A null pass is written as JSON null, matching read.
            if (value == null) {
                out.nullValue();
                return;
            }
            // All nine keys are always written, null fields as JSON null, so a written pass reads
            // back to the same nulls.
            out.beginObject();
            // Keys always go out in this fixed order, id first and subscriptions last, whatever
            // order read saw.
            out.name("id");
            // Each accessor is called twice, once for the check and once for the value passed to
            // the delegate.
            if (value.id() == null) {
                // Whether the key survives depends on the writer: a JsonWriter with serializeNulls
                // off drops the pending name together with this null.
                out.nullValue();
            } else {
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
                // Unlike in read, each branch here declares its own instantAdapter inside its
                // block, so no local carries over.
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
            out.name("ckmNumber");
            if (value.ckmNumber() == null) {
                out.nullValue();
            } else {
                TypeAdapter<CkmNumber> ckmNumberAdapter = this.ckmNumberAdapter;
                if (ckmNumberAdapter == null) {
                    this.ckmNumberAdapter = ckmNumberAdapter = this.gson.getAdapter(CkmNumber.class);
                }
                ckmNumberAdapter.write(out, value.ckmNumber());
            }
            // travelcards() is written under the key subscriptions, the same key read parses, so a
            // written pass reads back with its list.
            out.name("subscriptions");
            // Null writes null, while an empty list writes []; read returns null for the first and
            // an empty list for the second, so the two stay distinct.
            if (value.travelcards() == null) {
                out.nullValue();
            } else {
                TypeAdapter<List<CalsaRaTravelcard>> travelcardsAdapter = this.travelcardsAdapter;
                if (travelcardsAdapter == null) {
                    // Same parameterized list adapter as in read; whichever direction runs first
                    // caches it for both.
                    this.travelcardsAdapter = travelcardsAdapter = (TypeAdapter<List<CalsaRaTravelcard>>) this.gson.getAdapter(TypeToken.getParameterized(List.class, CalsaRaTravelcard.class));
                }
                // The list delegate writes each element with Gson's CalsaRaTravelcard adapter, in
                // list order.
                travelcardsAdapter.write(out, value.travelcards());
            }
            out.endObject();
        }

        @Override
        public String toString() {
            // The text is fixed, for example TypeAdapter(CalsaRaRest), and does not depend on any
            // field or delegate.
            return new StringBuilder().append("TypeAdapter(").append("CalsaRaRest").append(")").toString();
        }
    }
}
