/*
 * Converts credit bill transactions between JSON objects and instances of a final class whose
 * thirteen properties are passed, unchanged, to its parent constructor. The nested Gson adapter
 * resolves one delegate adapter per property when it is built. Its read method walks the object
 * key by key, fills local variables that start as null, and then calls the package-private
 * constructor. Its write method emits every property under the same key names in a fixed order.
 * Keys that are unknown or hold JSON null are consumed without effect, so such input yields null
 * properties rather than an error.
 */
package com.zalririx.sdk.api.domains.invoice;

import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.domains.Money;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * The class adds only a constructor and the nested adapter, so all property accessors used by
 * write come from the parent type.
 */
final class AutoValue_CreditBillTransaction extends $AutoValue_CreditBillTransaction {

    /**
     * The constructor is package-private, so code outside this package cannot call it; within the
     * shown code only the adapter's read method builds instances.
     */
    AutoValue_CreditBillTransaction(
        String id,
        String externalId,
        String userId,
        String currency,
        Money amount,
        String community,
        Instant createdAt,
        Instant openedAt,
        Instant settledAt,
        Transaction.Status status,
        String comment,
        String createdBy,
        String invoiceId) {
        // Arguments are matched to the parent constructor by position, not by name. Nine of them
        // are Strings, so swapping two would still compile and would silently put a value in the
        // wrong property.
        super(id, externalId, userId, currency, amount, community, createdAt, openedAt, settledAt, status, comment, createdBy, invoiceId);
    }

    /**
     * Gson adapter for the CreditBillTransaction type: read turns one JSON object, or JSON null,
     * into an instance, and write does the reverse.
     */
    public static final class GsonTypeAdapter extends TypeAdapter<CreditBillTransaction> {
        /**
         * There is one delegate per property, assigned once in the constructor and reused by every
         * read and write call. Because the fields are final, the adapter holds no per-call state.
         */
        private final TypeAdapter<String> idAdapter;
        private final TypeAdapter<String> externalIdAdapter;
        private final TypeAdapter<String> userIdAdapter;
        private final TypeAdapter<String> currencyAdapter;
        private final TypeAdapter<Money> amountAdapter;
        private final TypeAdapter<String> communityAdapter;
        private final TypeAdapter<Instant> createdAtAdapter;
        private final TypeAdapter<Instant> openedAtAdapter;
        private final TypeAdapter<Instant> settledAtAdapter;
        private final TypeAdapter<Transaction.Status> statusAdapter;
        private final TypeAdapter<String> commentAdapter;
        private final TypeAdapter<String> createdByAdapter;
        private final TypeAdapter<String> invoiceIdAdapter;

        /**
         * Each delegate is looked up on the Gson instance passed in. Any custom handling that Gson
         * has for Money, Instant, Transaction.Status or String therefore applies to the matching
         * properties here. Properties that share a type, such as the three Instant fields, get the
         * same kind of delegate.
         */
        public GsonTypeAdapter(Gson gson) {
            idAdapter = gson.getAdapter(String.class);
            externalIdAdapter = gson.getAdapter(String.class);
            userIdAdapter = gson.getAdapter(String.class);
            currencyAdapter = gson.getAdapter(String.class);
            amountAdapter = gson.getAdapter(Money.class);
            communityAdapter = gson.getAdapter(String.class);
            createdAtAdapter = gson.getAdapter(Instant.class);
            openedAtAdapter = gson.getAdapter(Instant.class);
            settledAtAdapter = gson.getAdapter(Instant.class);
            statusAdapter = gson.getAdapter(Transaction.Status.class);
            commentAdapter = gson.getAdapter(String.class);
            createdByAdapter = gson.getAdapter(String.class);
            invoiceIdAdapter = gson.getAdapter(String.class);
        }

        @Override
        public CreditBillTransaction read(JsonReader jsonReader) throws IOException {
            // A top-level JSON null is consumed so the reader moves past it, and the method
            // returns null instead of an object. Without this check, beginObject would throw on a
            // null token.
            if (jsonReader.peek() == JsonToken.NULL) {
                jsonReader.nextNull();
                return null;
            }
            // Gson's beginObject throws IllegalStateException if the next token is not an object
            // start, so a string or an array here fails instead of being skipped.
            jsonReader.beginObject();
            // Every local starts as null. A key that never appears in the input leaves its
            // property null when the constructor is called.
            String id = null;
            String externalId = null;
            String userId = null;
            String currency = null;
            Money amount = null;
            String community = null;
            Instant createdAt = null;
            Instant openedAt = null;
            Instant settledAt = null;
            Transaction.Status status = null;
            String comment = null;
            String createdBy = null;
            String invoiceId = null;
            // Keys may arrive in any order. If a key repeats, each occurrence is read and the last
            // value overwrites the earlier ones.
            while (jsonReader.hasNext()) {
                String _name = jsonReader.nextName();
                // An explicit null is consumed here and the loop moves to the next key, so the
                // delegate adapters never receive a null token. For example,
                // {"id":"a","amount":null} gives id "a" and amount null.
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.nextNull();
                    continue;
                }
                // Key matching is exact and case-sensitive. For example, "Id" or "invoice_id" do
                // not match and fall to the default branch.
                switch (_name) {
                    case "id": {
                        id = idAdapter.read(jsonReader);
                        break;
                    }
                    case "externalId": {
                        externalId = externalIdAdapter.read(jsonReader);
                        break;
                    }
                    case "userId": {
                        userId = userIdAdapter.read(jsonReader);
                        break;
                    }
                    case "currency": {
                        currency = currencyAdapter.read(jsonReader);
                        break;
                    }
                    case "amount": {
                        amount = amountAdapter.read(jsonReader);
                        break;
                    }
                    case "community": {
                        community = communityAdapter.read(jsonReader);
                        break;
                    }
                    case "createdAt": {
                        createdAt = createdAtAdapter.read(jsonReader);
                        break;
                    }
                    case "openedAt": {
                        openedAt = openedAtAdapter.read(jsonReader);
                        break;
                    }
                    case "settledAt": {
                        settledAt = settledAtAdapter.read(jsonReader);
                        break;
                    }
                    case "status": {
                        status = statusAdapter.read(jsonReader);
                        break;
                    }
                    case "comment": {
                        comment = commentAdapter.read(jsonReader);
                        break;
                    }
                    case "createdBy": {
                        createdBy = createdByAdapter.read(jsonReader);
                        break;
                    }
                    case "invoiceId": {
                        invoiceId = invoiceIdAdapter.read(jsonReader);
                        break;
                    }
                    // Unknown keys are skipped together with their whole value, including nested
                    // objects or arrays. For example, {"extra":{"x":1},"status":...} reads only
                    // status.
                    default: {
                        jsonReader.skipValue();
                    }
                }
            }
            // This closes the object so the reader is positioned after it, which matters when this
            // object is nested inside a larger document.
            jsonReader.endObject();
            // The locals are passed in the same order as the constructor's parameters. Any value
            // left unset is passed as null.
            return new AutoValue_CreditBillTransaction(
                id,
                externalId,
                userId,
                currency,
                amount,
                community,
                createdAt,
                openedAt,
                settledAt,
                status,
                comment,
                createdBy,
                invoiceId
            );
        }

        /**
         * Writes a single JSON object with all thirteen keys, always in this order, regardless of
         * the order in which they were read.
         */
        @Override
        public void write(JsonWriter jsonWriter, CreditBillTransaction object) throws IOException {
            // A null transaction is written as JSON null, which mirrors the null case in read.
            if (object == null) {
                jsonWriter.nullValue();
                return;
            }
            jsonWriter.beginObject();
            // Each name is followed by its delegate's output. When an accessor returns null, the
            // delegate writes a null value, and whether that key then appears in the output
            // depends on the JsonWriter's null-serialization setting.
            jsonWriter.name("id");
            idAdapter.write(jsonWriter, object.id());
            jsonWriter.name("externalId");
            externalIdAdapter.write(jsonWriter, object.externalId());
            jsonWriter.name("userId");
            userIdAdapter.write(jsonWriter, object.userId());
            jsonWriter.name("currency");
            currencyAdapter.write(jsonWriter, object.currency());
            jsonWriter.name("amount");
            amountAdapter.write(jsonWriter, object.amount());
            jsonWriter.name("community");
            communityAdapter.write(jsonWriter, object.community());
            jsonWriter.name("createdAt");
            createdAtAdapter.write(jsonWriter, object.createdAt());
            jsonWriter.name("openedAt");
            openedAtAdapter.write(jsonWriter, object.openedAt());
            jsonWriter.name("settledAt");
            settledAtAdapter.write(jsonWriter, object.settledAt());
            jsonWriter.name("status");
            statusAdapter.write(jsonWriter, object.status());
            jsonWriter.name("comment");
            commentAdapter.write(jsonWriter, object.comment());
            jsonWriter.name("createdBy");
            createdByAdapter.write(jsonWriter, object.createdBy());
            // The invoiceId key is written last and closes the set of properties that read
            // recognises by name.
            jsonWriter.name("invoiceId");
            invoiceIdAdapter.write(jsonWriter, object.invoiceId());
            jsonWriter.endObject();
        }
    }
}
