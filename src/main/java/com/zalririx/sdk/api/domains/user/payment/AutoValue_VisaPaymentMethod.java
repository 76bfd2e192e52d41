/*
 * Maps a Visa payment method to and from JSON with "type", "alias", "maskedCreditCard" and a
 * nested "expiry" object. The adapter gets one delegate per field from Gson at construction and
 * reuses them. Write emits the fields in a fixed order, while read matches keys by name in any
 * order, skips unknown ones and builds a new instance from what it found.
 */
package com.zalririx.sdk.api.domains.user.payment;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class AutoValue_VisaPaymentMethod extends $AutoValue_VisaPaymentMethod {

  AutoValue_VisaPaymentMethod(
      final PaymentMethodType type,
      final String alias,
      final String maskedCreditCard,
      final PaymentMethodExpiry expiry) {
    // Arguments pass through in constructor order, here with the masked card number before expiry.
    super(type, alias, maskedCreditCard, expiry);
  }

  @SuppressWarnings("GenericArrayCreation")
  public static final class GsonTypeAdapter extends TypeAdapter<VisaPaymentMethod> {
    private final TypeAdapter<PaymentMethodType> typeAdapter;
    private final TypeAdapter<String> aliasAdapter;
    private final TypeAdapter<String> maskedCreditCardAdapter;
    private final TypeAdapter<PaymentMethodExpiry> expiryAdapter;

    public GsonTypeAdapter(final Gson gson) {
      this.typeAdapter = gson.getAdapter(PaymentMethodType.class);
      this.aliasAdapter = gson.getAdapter(String.class);
      this.maskedCreditCardAdapter = gson.getAdapter(String.class);
      // The expiry object is handled by whatever adapter the Gson instance holds for
      // PaymentMethodExpiry.
      this.expiryAdapter = gson.getAdapter(PaymentMethodExpiry.class);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void write(final JsonWriter jsonWriter, final VisaPaymentMethod object)
        throws IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      // The output order is type, alias, maskedCreditCard, expiry; input may list them
      // differently.
      jsonWriter.beginObject();
      jsonWriter.name("type");
      typeAdapter.write(jsonWriter, object.type());
      jsonWriter.name("alias");
      aliasAdapter.write(jsonWriter, object.alias());
      jsonWriter.name("maskedCreditCard");
      maskedCreditCardAdapter.write(jsonWriter, object.maskedCreditCard());
      jsonWriter.name("expiry");
      expiryAdapter.write(jsonWriter, object.expiry());
      jsonWriter.endObject();
    }

    @Override
    public VisaPaymentMethod read(final JsonReader jsonReader) throws IOException {
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      PaymentMethodType type = null;
      String alias = null;
      String maskedCreditCard = null;
      PaymentMethodExpiry expiry = null;
      while (jsonReader.hasNext()) {
        final String _name = jsonReader.nextName();
        // A null value is consumed and ignored, so that field stays null, just as if the key were
        // missing.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "type": {
            type = typeAdapter.read(jsonReader);
            break;
          }
          case "alias": {
            alias = aliasAdapter.read(jsonReader);
            break;
          }
          case "maskedCreditCard": {
            maskedCreditCard = maskedCreditCardAdapter.read(jsonReader);
            break;
          }
          case "expiry": {
            expiry = expiryAdapter.read(jsonReader);
            break;
          }
          // Unknown keys are skipped, and when a key repeats, the later value replaces the earlier
          // one.
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      // Fields that were absent or null are passed as null.
      return new AutoValue_VisaPaymentMethod(
          type,
          alias,
          maskedCreditCard,
          expiry);
    }
  }

}
