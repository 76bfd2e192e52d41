/*
 * Reads and writes the user part of image ticket data as a JSON object with the string keys
 * firstName, lastName and dateOfBirth, and produces ImageUserDataValue instances. read fills three
 * locals from whatever keys appear, then passes them to the constructor. write emits all three
 * keys in that order. A single String adapter is fetched from Gson on first use, cached in a
 * volatile field and shared by both directions.
 */
package com.zalririx.sdk.api.services.tracking.domain;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class ImageUserDataValue extends ImageTicketUserDataImpl {
  ImageUserDataValue(String firstName, String lastName, String dateOfBirth) {
    super(firstName, lastName, dateOfBirth);
  }

  /**
   * Typed to ImageTicketData.UserData, so write accepts any implementation through its accessors,
   * while read returns either null or an ImageUserDataValue.
   */
  static final class ImageUserDataTypeAdapter extends TypeAdapter<ImageTicketData.UserData> {
    private final Gson gson;
    private volatile TypeAdapter<String> stringAdapter;

    ImageUserDataTypeAdapter(Gson gson) {
      this.gson = gson;
    }

    @Override
    public ImageTicketData.UserData read(JsonReader jsonReader) throws IOException {
      // A top-level JSON null gives back null, not an object with null fields.
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      String firstName = null;
      String lastName = null;
      String dateOfBirth = null;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // JSON null members are consumed and ignored, which leaves the local null; a repeated key
        // keeps its last value.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "firstName": {
            // Reads the volatile field once into a local; on first use the adapter is fetched and
            // stored, so later passes skip the lookup.
            TypeAdapter<String> stringAdapter = this.stringAdapter;
            if (stringAdapter == null) {
              this.stringAdapter = stringAdapter = gson.getAdapter(String.class);
            }
            firstName = stringAdapter.read(jsonReader);
            break;
          }
          case "lastName": {
            TypeAdapter<String> stringAdapter = this.stringAdapter;
            if (stringAdapter == null) {
              this.stringAdapter = stringAdapter = gson.getAdapter(String.class);
            }
            lastName = stringAdapter.read(jsonReader);
            break;
          }
          // dateOfBirth is read as a plain string, with no date parsing or format check.
          case "dateOfBirth": {
            TypeAdapter<String> stringAdapter = this.stringAdapter;
            if (stringAdapter == null) {
              this.stringAdapter = stringAdapter = gson.getAdapter(String.class);
            }
            dateOfBirth = stringAdapter.read(jsonReader);
            break;
          }
          // Unrecognized keys are skipped along with any nested value they carry.
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      return new ImageUserDataValue(firstName, lastName, dateOfBirth);
    }

    @Override
    public void write(JsonWriter jsonWriter, ImageTicketData.UserData object) throws IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("firstName");
      // Each name is written even when its value is null; JsonWriter then emits null or, without
      // serializeNulls, omits the whole pair.
      if (object.firstName() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<String> stringAdapter = this.stringAdapter;
        if (stringAdapter == null) {
          this.stringAdapter = stringAdapter = gson.getAdapter(String.class);
        }
        stringAdapter.write(jsonWriter, object.firstName());
      }
      jsonWriter.name("lastName");
      if (object.lastName() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<String> stringAdapter = this.stringAdapter;
        if (stringAdapter == null) {
          this.stringAdapter = stringAdapter = gson.getAdapter(String.class);
        }
        stringAdapter.write(jsonWriter, object.lastName());
      }
      jsonWriter.name("dateOfBirth");
      if (object.dateOfBirth() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<String> stringAdapter = this.stringAdapter;
        if (stringAdapter == null) {
          this.stringAdapter = stringAdapter = gson.getAdapter(String.class);
        }
        stringAdapter.write(jsonWriter, object.dateOfBirth());
      }
      jsonWriter.endObject();
    }

    @Override
    public String toString() {
      return "TypeAdapter(" + "ImageTicketData.UserData" + ")";
    }
  }
}
