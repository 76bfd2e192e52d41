/*
 * Serializes and deserializes, through Gson, an invoice item whose only field is a Money amount.
 * The nested adapter is built with a Gson instance. Reading and writing share one Money delegate
 * that adapter looks up lazily and caches. Writing always emits an object with an "amount" key.
 * Reading collects the amount, if any, and only then hands it to the superclass constructor
 * through JourneyBatchInvoiceItemImpl.
 */
package com.zalririx.sdk.api.domains.invoice;

import com.zalririx.sdk.api.domains.Money;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Concrete value with only an amount, built by the nested adapter; it passes the amount to the
 * superclass unchanged.
 */
final class JourneyBatchInvoiceItemImpl extends JourneyBatchInvoiceItemValue {

  JourneyBatchInvoiceItemImpl(
      Money _amount) {
      super(
            _amount);
  }
  /**
   * Gson adapter for JourneyBatchInvoiceItem; the Money adapter is fetched from Gson on first use
   * and cached.
   */
  static final class JourneyBatchInvoiceItemTypeAdapter extends TypeAdapter<JourneyBatchInvoiceItem> {
    private final Gson gson;
    /**
     * Filled by whichever of read or write first needs it. Volatile makes a stored adapter visible
     * to other threads, and a race only repeats the getAdapter lookup.
     */
    private volatile TypeAdapter<Money> money_adapter;

    JourneyBatchInvoiceItemTypeAdapter(Gson gson) {
      this.gson = gson;
    }

    @Override
    public void write(JsonWriter jsonWriter, JourneyBatchInvoiceItem object) throws IOException {
      // A null item is written as a JSON null rather than an empty object.
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("amount");
      // A null amount is still written, as an explicit JSON null under "amount".
      if (object.amount() == null) {
        jsonWriter.nullValue();
      } else {
        // The volatile field is read once into a local, so the null check and the write use the
        // same adapter reference.
        TypeAdapter<Money> money_adapter = this.money_adapter;
        if (money_adapter == null) {
          this.money_adapter = money_adapter = gson.getAdapter(Money.class);
        }
        money_adapter.write(jsonWriter, object.amount());
      }
      jsonWriter.endObject();
    }

    @Override
    public JourneyBatchInvoiceItem read(JsonReader jsonReader) throws IOException {
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      Money amount = null;
      // A missing or null "amount" leaves amount null; any other name is skipped.
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // JSON nulls are skipped and leave the field unset
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        // Example: {"amount": {...}, "note": 1} reads the amount through the Money delegate and
        // skips note, while {} yields an item with a null amount.
        switch (_name) {
          case "amount": {
            TypeAdapter<Money> money_adapter = this.money_adapter;
            if (money_adapter == null) {
              this.money_adapter = money_adapter = gson.getAdapter(Money.class);
            }
            amount = money_adapter.read(jsonReader);
            // continue goes straight to the next member; nothing follows the switch inside the
            // loop, so it acts like break.
            continue;
          }
          default: {
            jsonReader.skipValue();
          }
        }
      }
      // Consumes the closing brace so the reader ends just past this object, ready for the
      // caller's next token.
      jsonReader.endObject();
      // Any null amount passes straight to the superclass constructor, whose checks decide whether
      // it is accepted.
      return new JourneyBatchInvoiceItemImpl(
          amount);
    }

    /**
     * Labels the adapter as TypeAdapter(JourneyBatchInvoiceItem) in logs and debug output.
     */
    @Override
    public String toString() {
      return new StringBuilder("TypeAdapter(").append("JourneyBatchInvoiceItem").append(")").toString();
    }
  }
}
