/*
 * Maps between a JSON object holding one "amount" key and an instance of a final class whose
 * single Money property is passed to its parent constructor. The nested Gson adapter delegates the
 * amount to Gson's Money adapter. Null input gives null output in both directions. Unknown keys
 * and explicit nulls are skipped.
 */
package com.zalririx.sdk.api.domains.invoice;

import com.zalririx.sdk.api.domains.Money;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class AutoValue_JourneyBatchInvoiceItem extends $AutoValue_JourneyBatchInvoiceItem {

    AutoValue_JourneyBatchInvoiceItem(
        Money amount) {
        super(amount);
    }

    /**
     * Gson adapter for JourneyBatchInvoiceItem. Its single delegate is resolved once in the
     * constructor.
     */
    public static final class GsonTypeAdapter extends TypeAdapter<JourneyBatchInvoiceItem> {
        private final TypeAdapter<Money> amountAdapter;

        public GsonTypeAdapter(Gson gson) {
            amountAdapter = gson.getAdapter(Money.class);
        }

        @Override
        public JourneyBatchInvoiceItem read(JsonReader jsonReader) throws IOException {
            // A JSON null in place of the object is consumed and returns null.
            if (jsonReader.peek() == JsonToken.NULL) {
                jsonReader.nextNull();
                return null;
            }
            jsonReader.beginObject();
            Money amount = null;
            // If "amount" repeats, the last value wins. If it is missing or null, the amount stays
            // null.
            while (jsonReader.hasNext()) {
                String _name = jsonReader.nextName();
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.nextNull();
                    continue;
                }
                switch (_name) {
                    case "amount": {
                        amount = amountAdapter.read(jsonReader);
                        break;
                    }
                    // Other keys are skipped with their whole value, so {"amount":...,"note":"x"}
                    // reads only the amount.
                    default: {
                        jsonReader.skipValue();
                    }
                }
            }
            jsonReader.endObject();
            return new AutoValue_JourneyBatchInvoiceItem(
                amount
            );
        }

        @Override
        public void write(JsonWriter jsonWriter, JourneyBatchInvoiceItem object) throws IOException {
            // A null item is written as JSON null rather than as an empty object.
            if (object == null) {
                jsonWriter.nullValue();
                return;
            }
            jsonWriter.beginObject();
            jsonWriter.name("amount");
            amountAdapter.write(jsonWriter, object.amount());
            jsonWriter.endObject();
        }
    }
}
