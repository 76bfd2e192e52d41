/*
 * Maps an SMS code wrapper around one string onto a JSON object with a single "value" member and
 * back. The string is handled by Gson's own String adapter, fetched once in the constructor. read
 * creates the concrete subclass, and write pulls the string out via value().
 */
package com.zalririx.sdk.api.services.authentication;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class AutoValue_SmsAuthenticator_SmsCode extends $AutoValue_SmsAuthenticator_SmsCode {
  AutoValue_SmsAuthenticator_SmsCode(
      final String value) {
    super(value);
  }

  @SuppressWarnings("unchecked")
  public static final class GsonTypeAdapter extends TypeAdapter<SmsAuthenticator.SmsCode> {
    private final TypeAdapter<String> stringAdapter;

    public GsonTypeAdapter(final Gson gson) {
      stringAdapter = gson.getAdapter(String.class);
    }

    @Override 
    public void write(final JsonWriter jsonWriter, final SmsAuthenticator.SmsCode object) throws IOException {
      // A null code is written as JSON null rather than as an object with a null member.
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("value");
      stringAdapter.write(jsonWriter, object.value());
      jsonWriter.endObject();
    }

    @Override
    public SmsAuthenticator.SmsCode read(final JsonReader jsonReader) throws IOException {
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      String valueValue = null;
      while (jsonReader.hasNext()) {
        final String _name = jsonReader.nextName();
        // Skipping nulls here means an explicit null and a missing "value" give the same result.
        // For {"value":"4711","extra":true} the extra member is skipped and the code's value is
        // "4711".
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "value":
            valueValue = stringAdapter.read(jsonReader);
            break;
          default:
            jsonReader.skipValue();
        }
      }
      jsonReader.endObject();
      return new AutoValue_SmsAuthenticator_SmsCode(
          valueValue);
    }
  }
}
