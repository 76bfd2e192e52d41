/*
 * Converts a phone number wrapper holding one string to and from JSON shaped as {"value": "..."}.
 * The string itself goes through the String adapter taken from the Gson instance at construction.
 * Unless the input is JSON null, reading builds the concrete subclass through its package-private
 * constructor, and writing gets the string back through value().
 */
package com.zalririx.sdk.api.services.authentication;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class AutoValue_SmsAuthenticator_PhoneNumber extends $AutoValue_SmsAuthenticator_PhoneNumber {
  AutoValue_SmsAuthenticator_PhoneNumber(
      final String value) {
    super(value);
  }

  @SuppressWarnings("unchecked")
  public static final class GsonTypeAdapter extends TypeAdapter<SmsAuthenticator.PhoneNumber> {
    private final TypeAdapter<String> stringAdapter;

    public GsonTypeAdapter(final Gson gson) {
      stringAdapter = gson.getAdapter(String.class);
    }

    @Override 
    public void write(final JsonWriter jsonWriter, final SmsAuthenticator.PhoneNumber object) throws IOException {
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
    public SmsAuthenticator.PhoneNumber read(final JsonReader jsonReader) throws IOException {
      // A top-level JSON null becomes a null phone number, the reverse of the null branch in
      // write.
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      String valueValue = null;
      while (jsonReader.hasNext()) {
        final String _name = jsonReader.nextName();
        // Null members are consumed and dropped, so {"value": null} and {} both leave valueValue
        // null. Other names reach skipValue, so {"value":"123","x":1} yields a number whose value
        // is "123".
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
      return new AutoValue_SmsAuthenticator_PhoneNumber(
          valueValue);
    }
  }
}
