/*
 * Converts a ticket-data value between JSON and Java using Gson's streaming API; the value holds a
 * TicketData.Type, a short code string and a list of row strings. The adapter lazily pulls three
 * delegate adapters from its Gson, including a parameterized one for List<String>. It caches them
 * in volatile fields that read and write share. read accepts keys in any order, and write emits
 * type, shortCode and rows in that order.
 */
package com.zalririx.sdk.api.services.tracking.domain;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.List;

/**
 * Passes the three values to the superclass unchanged; read creates its results through this
 * constructor.
 */
final class AutoValue_StringCodeTicketData extends StringCodeTicketDataValue {

  AutoValue_StringCodeTicketData(
      TicketData.Type type,
      String shortCode,
      List<String> rows) {
    super(type, shortCode, rows);
  }

  static final class StringCodeTicketDataAdapter extends TypeAdapter<StringCodeTicketData> {
    private volatile TypeAdapter<TicketData.Type> typeAdapter;
    private volatile TypeAdapter<String> stringAdapter;
    /**
     * Holds the adapter Gson returns for the parameterized List<String> type, so element
     * conversion follows that Gson's String handling.
     */
    private volatile TypeAdapter<List<String>> listAdapter;
    private final Gson gson;

    StringCodeTicketDataAdapter(Gson gson) {
      this.gson = gson;
    }

    @Override
    public String toString() {
      return "TypeAdapter(" + "StringCodeTicketData" + ")";
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public StringCodeTicketData read(JsonReader jsonReader) throws IOException {
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      TicketData.Type type = null;
      String shortCode = null;
      List<String> rows = null;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // A null value leaves the local null, so {"rows": null} and an absent rows key give the
        // same result.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "type": {
            TypeAdapter<TicketData.Type> typeAdapter = this.typeAdapter;
            if (typeAdapter == null) {
              typeAdapter = gson.getAdapter(TicketData.Type.class);
              this.typeAdapter = typeAdapter;
            }
            type = typeAdapter.read(jsonReader);
            continue;
          }
          case "shortCode": {
            TypeAdapter<String> stringAdapter = this.stringAdapter;
            if (stringAdapter == null) {
              stringAdapter = gson.getAdapter(String.class);
              this.stringAdapter = stringAdapter;
            }
            shortCode = stringAdapter.read(jsonReader);
            continue;
          }
          // An empty JSON array yields the empty list produced by the list adapter, which differs
          // from the null that results from an absent or null rows key.
          case "rows": {
            TypeAdapter<List<String>> listAdapter = this.listAdapter;
            if (listAdapter == null) {
              // TypeToken.getParameterized keeps the String element type, which List.class alone
              // would lose. getAdapter returns a wildcard type, hence the unchecked cast.
              listAdapter = (TypeAdapter<List<String>>) gson.getAdapter(TypeToken.getParameterized(List.class, String.class));
              this.listAdapter = listAdapter;
            }
            rows = listAdapter.read(jsonReader);
            continue;
          }
          // Unrecognised keys are skipped along with their full value.
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      return new AutoValue_StringCodeTicketData(type, shortCode, rows);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public void write(JsonWriter jsonWriter, StringCodeTicketData object) throws IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("type");
      if (object.type() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<TicketData.Type> typeAdapter = this.typeAdapter;
        if (typeAdapter == null) {
          typeAdapter = gson.getAdapter(TicketData.Type.class);
          this.typeAdapter = typeAdapter;
        }
        typeAdapter.write(jsonWriter, object.type());
      }
      jsonWriter.name("shortCode");
      if (object.shortCode() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<String> stringAdapter = this.stringAdapter;
        if (stringAdapter == null) {
          stringAdapter = gson.getAdapter(String.class);
          this.stringAdapter = stringAdapter;
        }
        stringAdapter.write(jsonWriter, object.shortCode());
      }
      jsonWriter.name("rows");
      // A null list is written as null rather than as an empty array, so read gives null back.
      if (object.rows() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<List<String>> listAdapter = this.listAdapter;
        if (listAdapter == null) {
          listAdapter = (TypeAdapter<List<String>>) gson.getAdapter(TypeToken.getParameterized(List.class, String.class));
          this.listAdapter = listAdapter;
        }
        listAdapter.write(jsonWriter, object.rows());
      }
      jsonWriter.endObject();
    }
  }

}
