/*
 * Concrete JourneyCorrectionInvoiceItem together with the Gson TypeAdapter that converts it to and
 * from a JSON object. The constructor only forwards to the abstract base, which rejects null
 * values. The adapter's write method emits "amount" and "correctedAt" through Money and Instant
 * adapters obtained from the Gson instance. Its read method collects those two keys into locals,
 * skips unknown keys and JSON nulls, and then builds a JourneyCorrectionInvoiceItemValue. Both
 * directions share the delegate adapters, which are looked up on first use and cached in volatile
 * fields.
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

final class JourneyCorrectionInvoiceItemValue extends AbstractJourneyCorrectionInvoiceItem {

  JourneyCorrectionInvoiceItemValue(
      Money _amount,
      Instant _correctedAt) {
      super(
            _amount,
            _correctedAt);
  }
  /**
   * The adapter holds no per-call state apart from the cached delegates, so one instance can serve
   * repeated reads and writes.
   */
  static final class JourneyCorrectionInvoiceItemTypeAdapter extends TypeAdapter<JourneyCorrectionInvoiceItem> {
    private final Gson gson;
    /**
     * The delegates are fetched lazily. If two threads race, both may call gson.getAdapter and the
     * last store wins. volatile makes sure the stored reference is seen by other threads.
     */
    private volatile TypeAdapter<Money> money_adapter;
    private volatile TypeAdapter<Instant> instant_adapter;

    JourneyCorrectionInvoiceItemTypeAdapter(Gson gson) {
      this.gson = gson;
    }

    @Override
    public void write(JsonWriter jsonWriter, JourneyCorrectionInvoiceItem object) throws IOException {
      // A null item becomes a JSON null, which read turns back into null.
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("amount");
      if (object.amount() == null) {
        jsonWriter.nullValue();
      } else {
        // The field is read once into a local, so the null check and the write use the same
        // reference even if another thread stores the field in between.
        TypeAdapter<Money> money_adapter = this.money_adapter;
        if (money_adapter == null) {
          this.money_adapter = money_adapter = gson.getAdapter(Money.class);
        }
        money_adapter.write(jsonWriter, object.amount());
      }
      jsonWriter.name("correctedAt");
      if (object.correctedAt() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<Instant> instant_adapter = this.instant_adapter;
        if (instant_adapter == null) {
          this.instant_adapter = instant_adapter = gson.getAdapter(Instant.class);
        }
        instant_adapter.write(jsonWriter, object.correctedAt());
      }
      jsonWriter.endObject();
    }

    @Override
    public JourneyCorrectionInvoiceItem read(JsonReader jsonReader) throws IOException {
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      Money amount = null;
      Instant correctedAt = null;
      // If a key repeats, the later value overwrites the earlier one.
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // JSON nulls are skipped and leave the field unset
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "amount": {
            TypeAdapter<Money> money_adapter = this.money_adapter;
            if (money_adapter == null) {
              this.money_adapter = money_adapter = gson.getAdapter(Money.class);
            }
            amount = money_adapter.read(jsonReader);
            continue;
          }
          case "correctedAt": {
            TypeAdapter<Instant> instant_adapter = this.instant_adapter;
            if (instant_adapter == null) {
              this.instant_adapter = instant_adapter = gson.getAdapter(Instant.class);
            }
            correctedAt = instant_adapter.read(jsonReader);
            continue;
          }
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      // A missing or null "amount" or "correctedAt" leaves its local null, so the base constructor
      // throws a NullPointerException. For example, an object holding only "amount" fails with
      // "Null correctedAt".
      return new JourneyCorrectionInvoiceItemValue(
          amount,
          correctedAt);
    }

    @Override
    public String toString() {
      return new StringBuilder("TypeAdapter(").append("JourneyCorrectionInvoiceItem").append(")").toString();
    }
  }
}
