/*
 * Maps a payment method that carries only an alias to and from a JSON object with a single "alias"
 * key. The adapter writes no "type" key. An incoming "type" key falls through to the default
 * branch and is skipped, so the type is not taken from JSON. Read constructs the method from the
 * alias alone.
 */
package com.zalririx.sdk.api.domains.user.payment;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class AutoValue_UnimplementedPaymentMethod extends $AutoValue_UnimplementedPaymentMethod {

  AutoValue_UnimplementedPaymentMethod(
      final String alias) {
    super(alias);
  }

  @SuppressWarnings("GenericArrayCreation")
  public static final class GsonTypeAdapter extends TypeAdapter<UnimplementedPaymentMethod> {
    private final TypeAdapter<String> aliasAdapter;

    public GsonTypeAdapter(final Gson gson) {
      // This is the only delegate, because alias is the only field serialised.
      this.aliasAdapter = gson.getAdapter(String.class);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void write(final JsonWriter jsonWriter, final UnimplementedPaymentMethod object)
        throws IOException {
      // A null method is written as JSON null, matching read's handling of a leading null token.
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("alias");
      aliasAdapter.write(jsonWriter, object.alias());
      jsonWriter.endObject();
    }

    @Override
    public UnimplementedPaymentMethod read(final JsonReader jsonReader) throws IOException {
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      String alias = null;
      while (jsonReader.hasNext()) {
        final String _name = jsonReader.nextName();
        // A null alias value is consumed and skipped, so the alias stays null.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "alias": {
            alias = aliasAdapter.read(jsonReader);
            break;
          }
          // Every key except "alias" is skipped here, including "type".
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      return new AutoValue_UnimplementedPaymentMethod(
          alias);
    }
  }

}
