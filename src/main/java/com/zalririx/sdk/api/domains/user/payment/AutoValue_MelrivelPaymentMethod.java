/*
 * Maps a Melrivel payment method to and from a JSON object with "type" and "alias" keys through
 * Gson's streaming API. The nested adapter asks Gson for one delegate adapter per field once, when
 * it is constructed. After that, write emits the fields in a fixed order, and read collects them
 * in any order before building a new instance.
 */
package com.zalririx.sdk.api.domains.user.payment;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class AutoValue_MelrivelPaymentMethod extends $AutoValue_MelrivelPaymentMethod {

  AutoValue_MelrivelPaymentMethod(
      final PaymentMethodType type,
      final String alias) {
    super(type, alias);
  }

  @SuppressWarnings("GenericArrayCreation")
  public static final class GsonTypeAdapter extends TypeAdapter<MelrivelPaymentMethod> {
    /**
     * These delegates are fetched once in the constructor and reused by every write and read call
     * on this adapter.
     */
    private final TypeAdapter<PaymentMethodType> typeAdapter;
    private final TypeAdapter<String> aliasAdapter;

    public GsonTypeAdapter(final Gson gson) {
      this.typeAdapter = gson.getAdapter(PaymentMethodType.class);
      this.aliasAdapter = gson.getAdapter(String.class);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void write(final JsonWriter jsonWriter, final MelrivelPaymentMethod object)
        throws IOException {
      // A null method becomes a JSON null rather than an empty object, which matches the null
      // check at the start of read.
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
    public MelrivelPaymentMethod read(final JsonReader jsonReader) throws IOException {
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      PaymentMethodType type = null;
      String alias = null;
      while (jsonReader.hasNext()) {
        final String _name = jsonReader.nextName();
        // A JSON null is consumed and skipped, so the field keeps its null default, just as if the
        // key were absent.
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
          // Unknown keys are skipped, so extra fields do not break parsing; a repeated key
          // overwrites the value read earlier.
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      // Any field absent from the JSON is passed here as null.
      return new AutoValue_MelrivelPaymentMethod(
          type,
          alias);
    }
  }

}
