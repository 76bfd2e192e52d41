/*
 * Converts journey invoice items between JSON objects and instances of a final class with six
 * properties: two Money values, a journey id, two TemporalStation values and a TicketSettings
 * value. The nested Gson adapter gets a delegate for each property from the Gson it is given, so
 * the nested TemporalStation objects go through whatever adapter that Gson has for that type. Its
 * read method fills nullable locals as keys arrive and then calls the package-private constructor.
 * Its write method emits all six keys in a fixed order.
 */
package com.zalririx.sdk.api.domains.invoice;

import com.zalririx.sdk.api.domains.Money;
import com.zalririx.sdk.api.domains.user.TicketSettings;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * The class adds only a constructor and the nested adapter. The accessors come from the parent
 * type.
 */
final class AutoValue_JourneyInvoiceItem extends $AutoValue_JourneyInvoiceItem {

    AutoValue_JourneyInvoiceItem(
        Money amount,
        String journeyId,
        Money journeyPrice,
        TemporalStation start,
        TemporalStation end,
        TicketSettings solvaTix) {
        // Arguments are positional. Because amount and journeyPrice are both Money, and start and
        // end are both TemporalStation, swapping either pair would compile and would silently
        // exchange the values.
        super(amount, journeyId, journeyPrice, start, end, solvaTix);
    }

    /**
     * Gson adapter for JourneyInvoiceItem. It handles JSON null in both directions and maps each
     * key to one delegate.
     */
    public static final class GsonTypeAdapter extends TypeAdapter<JourneyInvoiceItem> {
        private final TypeAdapter<Money> amountAdapter;
        private final TypeAdapter<String> journeyIdAdapter;
        private final TypeAdapter<Money> journeyPriceAdapter;
        private final TypeAdapter<TemporalStation> startAdapter;
        private final TypeAdapter<TemporalStation> endAdapter;
        private final TypeAdapter<TicketSettings> solvaTixAdapter;

        /**
         * Both TemporalStation delegates are resolved from the same Gson, so start and end are
         * always read and written by the same kind of adapter.
         */
        public GsonTypeAdapter(Gson gson) {
            amountAdapter = gson.getAdapter(Money.class);
            journeyIdAdapter = gson.getAdapter(String.class);
            journeyPriceAdapter = gson.getAdapter(Money.class);
            startAdapter = gson.getAdapter(TemporalStation.class);
            endAdapter = gson.getAdapter(TemporalStation.class);
            solvaTixAdapter = gson.getAdapter(TicketSettings.class);
        }

        @Override
        public JourneyInvoiceItem read(JsonReader jsonReader) throws IOException {
            // A top-level JSON null is consumed and returns null, so nothing further is read.
            if (jsonReader.peek() == JsonToken.NULL) {
                jsonReader.nextNull();
                return null;
            }
            // This throws IllegalStateException if the value is neither null nor an object.
            jsonReader.beginObject();
            Money amount = null;
            String journeyId = null;
            Money journeyPrice = null;
            TemporalStation start = null;
            TemporalStation end = null;
            TicketSettings solvaTix = null;
            // Keys may arrive in any order. For a repeated key, the last one wins. A key that is
            // absent leaves its property null.
            while (jsonReader.hasNext()) {
                String _name = jsonReader.nextName();
                // Explicit nulls are consumed before dispatch, so {"start":null} leaves start null
                // without calling the station delegate.
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.nextNull();
                    continue;
                }
                switch (_name) {
                    case "amount": {
                        amount = amountAdapter.read(jsonReader);
                        break;
                    }
                    case "journeyId": {
                        journeyId = journeyIdAdapter.read(jsonReader);
                        break;
                    }
                    case "journeyPrice": {
                        journeyPrice = journeyPriceAdapter.read(jsonReader);
                        break;
                    }
                    // The station delegate consumes the entire nested object before the loop moves
                    // on to the next key.
                    case "start": {
                        start = startAdapter.read(jsonReader);
                        break;
                    }
                    case "end": {
                        end = endAdapter.read(jsonReader);
                        break;
                    }
                    // The solvaTix key is matched exactly as written, case included. Its value is
                    // read by the TicketSettings delegate.
                    case "solvaTix": {
                        solvaTix = solvaTixAdapter.read(jsonReader);
                        break;
                    }
                    // Unrecognised keys are skipped together with any nested content.
                    default: {
                        jsonReader.skipValue();
                    }
                }
            }
            jsonReader.endObject();
            // Locals are passed in the constructor's parameter order. Unset ones are passed as
            // null.
            return new AutoValue_JourneyInvoiceItem(
                amount,
                journeyId,
                journeyPrice,
                start,
                end,
                solvaTix
            );
        }

        /**
         * Emits all six keys in a fixed order, with start and end written as nested objects by the
         * station delegate.
         */
        @Override
        public void write(JsonWriter jsonWriter, JourneyInvoiceItem object) throws IOException {
            // A null item is written as JSON null, which mirrors read.
            if (object == null) {
                jsonWriter.nullValue();
                return;
            }
            jsonWriter.beginObject();
            jsonWriter.name("amount");
            amountAdapter.write(jsonWriter, object.amount());
            jsonWriter.name("journeyId");
            journeyIdAdapter.write(jsonWriter, object.journeyId());
            jsonWriter.name("journeyPrice");
            journeyPriceAdapter.write(jsonWriter, object.journeyPrice());
            jsonWriter.name("start");
            startAdapter.write(jsonWriter, object.start());
            jsonWriter.name("end");
            endAdapter.write(jsonWriter, object.end());
            jsonWriter.name("solvaTix");
            // A null solvaTix value is passed to its delegate, which writes a null value. Whether
            // the key then appears depends on the JsonWriter's null-serialization setting.
            solvaTixAdapter.write(jsonWriter, object.solvaTix());
            jsonWriter.endObject();
        }
    }
}
