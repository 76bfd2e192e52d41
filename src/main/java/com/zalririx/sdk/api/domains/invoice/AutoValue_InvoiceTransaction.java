/*
 * Converts invoice transactions between JSON objects and instances of a final class with eleven
 * properties, the last being a list of invoice items. The nested Gson adapter fetches one delegate
 * per property from the Gson passed to it, including a list adapter resolved through a type token.
 * Its read method collects properties into nullable locals as keys appear and then builds the
 * instance. Its write method emits all eleven keys in a fixed order. JSON nulls and unrecognised
 * keys are consumed without setting anything, so the matching properties stay null.
 */
package com.zalririx.sdk.api.domains.invoice;

import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.domains.Money;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.List;

/**
 * The class adds only a constructor and the nested adapter. The accessors that write calls belong
 * to the parent type.
 */
final class AutoValue_InvoiceTransaction extends $AutoValue_InvoiceTransaction {

    /**
     * The constructor is package-private. In the shown code, instances are created by the
     * adapter's read method.
     */
    AutoValue_InvoiceTransaction(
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
        List<InvoiceItem> items) {
        // The order of arguments must follow the parent constructor's parameters, since the four
        // leading Strings and the three Instants could be swapped without a compile error.
        super(id, externalId, userId, currency, amount, community, createdAt, openedAt, settledAt, status, items);
    }

    /**
     * Gson adapter for InvoiceTransaction, covering both directions and the JSON null case in
     * each.
     */
    public static final class GsonTypeAdapter extends TypeAdapter<InvoiceTransaction> {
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
        /**
         * The items delegate is typed by the full generic List<InvoiceItem>, so each element is
         * handled by whatever adapter Gson has for InvoiceItem.
         */
        private final TypeAdapter<List<InvoiceItem>> itemsAdapter;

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
            // The anonymous TypeToken subclass keeps the element type InvoiceItem at runtime. With
            // a raw List.class, Gson would not know the element type and would not map the
            // elements to InvoiceItem.
            itemsAdapter = gson.getAdapter(new TypeToken<List<InvoiceItem>>() {
            });
        }

        @Override
        public InvoiceTransaction read(JsonReader jsonReader) throws IOException {
            // A JSON null at the top level is consumed and yields null, which keeps the reader
            // positioned correctly for whatever follows.
            if (jsonReader.peek() == JsonToken.NULL) {
                jsonReader.nextNull();
                return null;
            }
            // This throws IllegalStateException if the next token is neither null nor an object
            // start.
            jsonReader.beginObject();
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
            // The items value stays null when the key is absent or explicitly null, so callers
            // cannot assume an empty list in those cases. An empty array [] is read as an empty
            // list.
            List<InvoiceItem> items = null;
            // Keys may come in any order. For a repeated key, the last occurrence wins.
            while (jsonReader.hasNext()) {
                String _name = jsonReader.nextName();
                // Null values are consumed here before the switch, so no delegate, including the
                // list adapter, ever sees a null token.
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.nextNull();
                    continue;
                }
                // Names are compared exactly and case-sensitively against the keys that write
                // emits.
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
                    case "items": {
                        // The list delegate reads the entire array, including each nested item,
                        // before the loop continues to the next key.
                        items = itemsAdapter.read(jsonReader);
                        break;
                    }
                    // Any other key has its value skipped, however deeply it is nested.
                    default: {
                        jsonReader.skipValue();
                    }
                }
            }
            // This consumes the closing brace so the reader is left just after this object.
            jsonReader.endObject();
            // Locals are passed positionally in the constructor's parameter order. Unset ones are
            // passed as null.
            return new AutoValue_InvoiceTransaction(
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
                items
            );
        }

        /**
         * Emits all eleven keys in a fixed order, with items written last as an array by the list
         * delegate.
         */
        @Override
        public void write(JsonWriter jsonWriter, InvoiceTransaction object) throws IOException {
            // A null transaction becomes JSON null, which matches the null case in read.
            if (object == null) {
                jsonWriter.nullValue();
                return;
            }
            jsonWriter.beginObject();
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
            jsonWriter.name("items");
            // A null list is handed to the delegate, which writes a null value. Whether the
            // "items" key then appears depends on the JsonWriter's null-serialization setting.
            itemsAdapter.write(jsonWriter, object.items());
            jsonWriter.endObject();
        }
    }
}
