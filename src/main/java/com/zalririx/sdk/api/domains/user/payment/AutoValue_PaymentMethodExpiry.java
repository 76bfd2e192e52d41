/*
 * Converts a card expiry between its two int fields and a JSON object with "month" and "year"
 * keys. The adapter takes Integer delegates from Gson when it is built. Write boxes each int on
 * the way out. Read unboxes each value into a local int that starts at 0, then hands both to the
 * constructor.
 */
package com.zalririx.sdk.api.domains.user.payment;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class AutoValue_PaymentMethodExpiry extends $AutoValue_PaymentMethodExpiry {

  AutoValue_PaymentMethodExpiry(
      final int month,
      final int year) {
    super(month, year);
  }

  @SuppressWarnings("GenericArrayCreation")
  public static final class GsonTypeAdapter extends TypeAdapter<PaymentMethodExpiry> {
    private final TypeAdapter<Integer> monthAdapter;
    private final TypeAdapter<Integer> yearAdapter;

    public GsonTypeAdapter(final Gson gson) {
      this.monthAdapter = gson.getAdapter(Integer.class);
      this.yearAdapter = gson.getAdapter(Integer.class);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void write(final JsonWriter jsonWriter, final PaymentMethodExpiry object)
        throws IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("month");
      monthAdapter.write(jsonWriter, object.month());
      jsonWriter.name("year");
      yearAdapter.write(jsonWriter, object.year());
      jsonWriter.endObject();
    }

    @Override
    public PaymentMethodExpiry read(final JsonReader jsonReader) throws IOException {
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      // A field that never appears stays 0, so {"month":7} yields month 7 and year 0.
      int month = 0;
      int year = 0;
      while (jsonReader.hasNext()) {
        final String _name = jsonReader.nextName();
        // Consuming the null here also keeps the Integer delegate from returning null, which would
        // throw a NullPointerException when unboxed into an int.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "month": {
            month = monthAdapter.read(jsonReader);
            break;
          }
          case "year": {
            year = yearAdapter.read(jsonReader);
            break;
          }
          // Unrecognised keys are skipped, and if a key repeats, the last value read is kept.
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      return new AutoValue_PaymentMethodExpiry(
          month,
          year);
    }
  }

}
