/*
 * Maps a Reka payment method to and from JSON with four keys: "type", "alias", "expiry" and
 * "maskedCreditCard". The "expiry" value is a nested object, handled by whatever adapter Gson
 * supplies for PaymentMethodExpiry. Delegates are looked up once per adapter. Write emits the keys
 * in a fixed order, while read matches them by name in any order and passes the collected values
 * to the constructor.
 */
package com.zalririx.sdk.api.domains.user.payment;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class AutoValue_RekaPaymentMethod extends $AutoValue_RekaPaymentMethod {

  AutoValue_RekaPaymentMethod(
      final PaymentMethodType type,
      final String alias,
      final PaymentMethodExpiry expiry,
      final String maskedCreditCard) {
    // Arguments pass through in the same order as the constructor's parameters, with expiry before
    // the masked card number.
    super(type, alias, expiry, maskedCreditCard);
  }

  @SuppressWarnings("GenericArrayCreation")
  public static final class GsonTypeAdapter extends TypeAdapter<RekaPaymentMethod> {
    private final TypeAdapter<PaymentMethodType> typeAdapter;
    private final TypeAdapter<String> aliasAdapter;
    private final TypeAdapter<PaymentMethodExpiry> expiryAdapter;
    private final TypeAdapter<String> maskedCreditCardAdapter;

    public GsonTypeAdapter(final Gson gson) {
      this.typeAdapter = gson.getAdapter(PaymentMethodType.class);
      this.aliasAdapter = gson.getAdapter(String.class);
      // Parsing and writing of the nested expiry object are delegated, so its own null and
      // unknown-key rules apply inside it.
      this.expiryAdapter = gson.getAdapter(PaymentMethodExpiry.class);
      this.maskedCreditCardAdapter = gson.getAdapter(String.class);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void write(final JsonWriter jsonWriter, final RekaPaymentMethod object)
        throws IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      // The output order here is type, alias, expiry, maskedCreditCard; read does not depend on
      // this order.
      jsonWriter.beginObject();
      jsonWriter.name("type");
      typeAdapter.write(jsonWriter, object.type());
      jsonWriter.name("alias");
      aliasAdapter.write(jsonWriter, object.alias());
      jsonWriter.name("expiry");
      expiryAdapter.write(jsonWriter, object.expiry());
      jsonWriter.name("maskedCreditCard");
      maskedCreditCardAdapter.write(jsonWriter, object.maskedCreditCard());
      jsonWriter.endObject();
    }

    @Override
    public RekaPaymentMethod read(final JsonReader jsonReader) throws IOException {
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      PaymentMethodType type = null;
      String alias = null;
      PaymentMethodExpiry expiry = null;
      String maskedCreditCard = null;
      while (jsonReader.hasNext()) {
        final String _name = jsonReader.nextName();
        // A null value is consumed and skipped, so the matching field stays null; a null "expiry"
        // therefore never reaches the expiry delegate.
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
          case "expiry": {
            expiry = expiryAdapter.read(jsonReader);
            break;
          }
          case "maskedCreditCard": {
            maskedCreditCard = maskedCreditCardAdapter.read(jsonReader);
            break;
          }
          // Unrecognised keys are skipped, and a repeated key keeps its last value.
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      // Any of the four fields that was absent or null in the JSON is passed as null.
      return new AutoValue_RekaPaymentMethod(
          type,
          alias,
          expiry,
          maskedCreditCard);
    }
  }

}
