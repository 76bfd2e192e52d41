/*
 * Converts transactions of type UnimplementedTransaction between JSON objects and instances of a
 * final class with ten properties, which are handed unchanged to its parent constructor. The
 * properties are four Strings for ids, user and currency, a Money amount, a community String,
 * three Instants and a Transaction.Status. The nested Gson adapter resolves a delegate per
 * property from the Gson given to it. Its read method collects values into nullable locals keyed
 * by exact names and then builds the instance. Its write method emits all ten keys in a fixed
 * order.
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
 * The class adds only a constructor and the nested adapter. The accessors that write calls come
 * from the parent type.
 */
final class AutoValue_UnimplementedTransaction extends $AutoValue_UnimplementedTransaction {

    /**
     * The constructor is package-private. In the shown code, instances are created by the
     * adapter's read method.
     */
    AutoValue_UnimplementedTransaction(
        String id,
        String externalId,
        String userId,
        String currency,
        Money amount,
        String community,
        Instant createdAt,
        Instant openedAt,
        Instant settledAt,
        Transaction.Status status) {
        // Arguments are matched by position. The five Strings and the three Instants could be
        // reordered without a compile error, which would silently misplace values.
        super(id, externalId, userId, currency, amount, community, createdAt, openedAt, settledAt, status);
    }

    /**
     * Gson adapter for UnimplementedTransaction. It maps one JSON object, or JSON null, to one
     * instance and back.
     */
    public static final class GsonTypeAdapter extends TypeAdapter<UnimplementedTransaction> {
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
         * Delegates come from the Gson passed in, so any custom Money, Instant or
         * Transaction.Status handling registered there is used here. Properties of the same type
         * get the same kind of delegate.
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
        }

        @Override
        public UnimplementedTransaction read(JsonReader jsonReader) throws IOException {
            // A JSON null at the top level is consumed and returns null rather than an object.
            if (jsonReader.peek() == JsonToken.NULL) {
                jsonReader.nextNull();
                return null;
            }
            // This throws IllegalStateException if the value is neither null nor an object.
            jsonReader.beginObject();
            // All locals begin as null, so a key that never appears leaves its property null when
            // the constructor runs.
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
            // Keys are read in whatever order they arrive. For a repeated key, the last value
            // overwrites the earlier ones.
            while (jsonReader.hasNext()) {
                String _name = jsonReader.nextName();
                // Explicit nulls are consumed before dispatch. For example,
                // {"status":null,"id":"t"} gives id "t" and status null without calling the status
                // delegate.
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.nextNull();
                    continue;
                }
                // Names are compared exactly and case-sensitively against the keys that write
                // produces.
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
                    // Any other key is skipped with its whole value. For example, an "items" array
                    // in the input is ignored here.
                    default: {
                        jsonReader.skipValue();
                    }
                }
            }
            // This consumes the closing brace so the reader is positioned after this object.
            jsonReader.endObject();
            // Locals are passed in the constructor's parameter order. Any that were not set are
            // passed as null.
            return new AutoValue_UnimplementedTransaction(
                id,
                externalId,
                userId,
                currency,
                amount,
                community,
                createdAt,
                openedAt,
                settledAt,
                status
            );
        }

        /**
         * Writes all ten keys in a fixed order, regardless of the order in which they were read.
         */
        @Override
        public void write(JsonWriter jsonWriter, UnimplementedTransaction object) throws IOException {
            // A null transaction becomes JSON null, which mirrors read.
            if (object == null) {
                jsonWriter.nullValue();
                return;
            }
            jsonWriter.beginObject();
            // A null property is passed to its delegate, which writes a null value. Whether that
            // key then appears depends on the JsonWriter's null-serialization setting.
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
            jsonWriter.endObject();
        }
    }
}
