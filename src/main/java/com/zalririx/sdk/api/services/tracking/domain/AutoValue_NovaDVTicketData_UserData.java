/*
 * Maps a value of three string fields to and from a JSON object using Gson's streaming reader and
 * writer. One String adapter, fetched lazily from the adapter's Gson, handles all three fields in
 * both directions.
 */
package com.zalririx.sdk.api.services.tracking.domain;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * The concrete class that read builds; it forwards the three strings unchanged to the superclass.
 */
final class AutoValue_NovaDVTicketData_UserData extends NovaDVUserDataValue {

  AutoValue_NovaDVTicketData_UserData(
      String firstName,
      String lastName,
      String dateOfBirth) {
    super(firstName, lastName, dateOfBirth);
  }

  static final class UserDataAdapter extends TypeAdapter<NovaDVTicketData.UserData> {
    /**
     * This adapter is shared by all three fields and by both read and write. It stays null until
     * the first non-null value passes through. A concurrent first use may fetch it twice, and the
     * later store replaces the earlier one.
     */
    private volatile TypeAdapter<String> stringAdapter;
    private final Gson gson;

    UserDataAdapter(Gson gson) {
      this.gson = gson;
    }

    @Override
    public String toString() {
      return "TypeAdapter(" + "NovaDVTicketData.UserData" + ")";
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public NovaDVTicketData.UserData read(JsonReader jsonReader) throws IOException {
      // A bare JSON null is consumed and returned as a null UserData.
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      String firstName = null;
      String lastName = null;
      String dateOfBirth = null;
      // Fields may arrive in any order, and a duplicate key keeps its last value. Absent or null
      // fields stay null: for example, {"lastName":"X"} gives a value whose firstName and
      // dateOfBirth are both null.
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "firstName": {
            TypeAdapter<String> stringAdapter = this.stringAdapter;
            if (stringAdapter == null) {
              stringAdapter = gson.getAdapter(String.class);
              this.stringAdapter = stringAdapter;
            }
            firstName = stringAdapter.read(jsonReader);
            continue;
          }
          case "lastName": {
            TypeAdapter<String> stringAdapter = this.stringAdapter;
            if (stringAdapter == null) {
              stringAdapter = gson.getAdapter(String.class);
              this.stringAdapter = stringAdapter;
            }
            lastName = stringAdapter.read(jsonReader);
            continue;
          }
          // dateOfBirth is read as a plain string, with no date parsing or format check here.
          case "dateOfBirth": {
            TypeAdapter<String> stringAdapter = this.stringAdapter;
            if (stringAdapter == null) {
              stringAdapter = gson.getAdapter(String.class);
              this.stringAdapter = stringAdapter;
            }
            dateOfBirth = stringAdapter.read(jsonReader);
            continue;
          }
          // Any other key has its value skipped whole, whatever its JSON type.
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      return new AutoValue_NovaDVTicketData_UserData(firstName, lastName, dateOfBirth);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public void write(JsonWriter jsonWriter, NovaDVTicketData.UserData object) throws IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      // The three names are written in a fixed order. Null values go through nullValue, and
      // whether they appear depends on the writer's serializeNulls setting.
      jsonWriter.beginObject();
      jsonWriter.name("firstName");
      if (object.firstName() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<String> stringAdapter = this.stringAdapter;
        if (stringAdapter == null) {
          stringAdapter = gson.getAdapter(String.class);
          this.stringAdapter = stringAdapter;
        }
        stringAdapter.write(jsonWriter, object.firstName());
      }
      jsonWriter.name("lastName");
      if (object.lastName() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<String> stringAdapter = this.stringAdapter;
        if (stringAdapter == null) {
          stringAdapter = gson.getAdapter(String.class);
          this.stringAdapter = stringAdapter;
        }
        stringAdapter.write(jsonWriter, object.lastName());
      }
      jsonWriter.name("dateOfBirth");
      if (object.dateOfBirth() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<String> stringAdapter = this.stringAdapter;
        if (stringAdapter == null) {
          stringAdapter = gson.getAdapter(String.class);
          this.stringAdapter = stringAdapter;
        }
        stringAdapter.write(jsonWriter, object.dateOfBirth());
      }
      jsonWriter.endObject();
    }
  }

}
