/*
 * Maps a PostFinance payment method to and from a JSON object holding "type" and "alias". The
 * adapter builds its delegates from a Gson instance once. Write outputs type and then alias. Read
 * accepts the keys in any order, ignores everything else, and constructs the method from whatever
 * it found.
 */
package com.zalririx.sdk.api.domains.user.payment;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class AutoValue_PostFinancePaymentMethod extends $AutoValue_PostFinancePaymentMethod {

  AutoValue_PostFinancePaymentMethod(
      final PaymentMethodType type,
      final String alias) {
    super(type, alias);
  }

  @SuppressWarnings("GenericArrayCreation")
  public static final class GsonTypeAdapter extends TypeAdapter<PostFinancePaymentMethod> {
    /**
     * Both delegates come from the Gson passed to the constructor, so custom adapters registered
     * there for PaymentMethodType or String are used.
     */
    private final TypeAdapter<PaymentMethodType> typeAdapter;
    private final TypeAdapter<String> aliasAdapter;

    public GsonTypeAdapter(final Gson gson) {
      this.typeAdapter = gson.getAdapter(PaymentMethodType.class);
      this.aliasAdapter = gson.getAdapter(String.class);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void write(final JsonWriter jsonWriter, final PostFinancePaymentMethod object)
        throws IOException {
      // A null method is written as JSON null, and read turns JSON null back into null.
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("type");
      typeAdapter.write(jsonWriter, object.type());
      jsonWriter.name("alias");
      aliasAdapter.write(jsonWriter, object.alias());
      jsonWriter.endObject();
    }

    @Override
    public PostFinancePaymentMethod read(final JsonReader jsonReader) throws IOException {
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      PaymentMethodType type = null;
      String alias = null;
      while (jsonReader.hasNext()) {
        final String _name = jsonReader.nextName();
        // A null field value is consumed without assignment, leaving that local variable null.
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
          // Keys other than "type" and "alias" are skipped whole, including any nested objects or
          // arrays.
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      // Missing keys reach the constructor as null; for a duplicate key, the last occurrence wins.
      return new AutoValue_PostFinancePaymentMethod(
          type,
          alias);
    }
  }

}
