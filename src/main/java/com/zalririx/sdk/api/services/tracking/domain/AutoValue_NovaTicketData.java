/*
 * Reads and writes a two-field ticket-data value, a TicketData.Type plus one string, as a JSON
 * object through Gson's streaming API. The adapter lazily takes the Type and String adapters from
 * its Gson and caches them in volatile fields used by both read and write.
 */
package com.zalririx.sdk.api.services.tracking.domain;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Forwards type and data to the superclass; every non-null result of read is an instance of this
 * class.
 */
final class AutoValue_NovaTicketData extends NovaTicketDataValue {

  AutoValue_NovaTicketData(
      TicketData.Type type,
      String data) {
    super(type, data);
  }

  static final class NovaTicketDataAdapter extends TypeAdapter<NovaTicketData> {
    /**
     * Both delegates start null and are filled on first need. A concurrent first use can call
     * getAdapter twice, and the later store is kept.
     */
    private volatile TypeAdapter<TicketData.Type> typeAdapter;
    private volatile TypeAdapter<String> stringAdapter;
    private final Gson gson;

    NovaTicketDataAdapter(Gson gson) {
      this.gson = gson;
    }

    @Override
    public String toString() {
      return "TypeAdapter(" + "NovaTicketData" + ")";
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public NovaTicketData read(JsonReader jsonReader) throws IOException {
      // A bare JSON null yields null, and the token is consumed so the caller's reader stays in
      // step.
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      TicketData.Type type = null;
      String data = null;
      // Key order does not matter, and a repeated key keeps its last value. Null values and
      // unknown keys are skipped, so {} produces an object with both fields null.
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "type": {
            TypeAdapter<TicketData.Type> typeAdapter = this.typeAdapter;
            if (typeAdapter == null) {
              // How the type is written in JSON is left entirely to the adapter this Gson supplies
              // for TicketData.Type.
              typeAdapter = gson.getAdapter(TicketData.Type.class);
              this.typeAdapter = typeAdapter;
            }
            type = typeAdapter.read(jsonReader);
            continue;
          }
          case "data": {
            TypeAdapter<String> stringAdapter = this.stringAdapter;
            if (stringAdapter == null) {
              stringAdapter = gson.getAdapter(String.class);
              this.stringAdapter = stringAdapter;
            }
            data = stringAdapter.read(jsonReader);
            continue;
          }
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      return new AutoValue_NovaTicketData(type, data);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public void write(JsonWriter jsonWriter, NovaTicketData object) throws IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      // Both names are always emitted in this order, with null values going through nullValue.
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
      jsonWriter.name("data");
      if (object.data() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<String> stringAdapter = this.stringAdapter;
        if (stringAdapter == null) {
          stringAdapter = gson.getAdapter(String.class);
          this.stringAdapter = stringAdapter;
        }
        stringAdapter.write(jsonWriter, object.data());
      }
      jsonWriter.endObject();
    }
  }

}
