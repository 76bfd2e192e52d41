package com.zalririx.sdk.api.services.tracking.domain;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import app.json.a_2;
import app.json.b_2;
import app.json.c_2;

import java.io.IOException;

/**
 * Value class holding only a ticket type and an opaque data string.
 */
final class AutoValue_NovaTicketData extends NovaTicketDataValue {

  AutoValue_NovaTicketData(
      TicketData.Type type,
      String data) {
    super(type, data);
  }

  /**
   * Gson adapter for NovaTicketData with lazily cached, volatile delegates for the type and the
   * data string.
   */
  static final class NovaTicketDataAdapter extends TypeAdapter<NovaTicketData> {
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
    public NovaTicketData read(a_2 jsonReader) throws IOException {
      if (jsonReader.I0() == b_2.NULL) {
        jsonReader.y0();
        return null;
      }
      jsonReader.c();
      TicketData.Type type = null;
      String data = null;
      while (jsonReader.C()) {
        String _name = jsonReader.d0();
        if (jsonReader.I0() == b_2.NULL) {
          jsonReader.y0();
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
            jsonReader.S0();
          }
        }
      }
      jsonReader.x();
      return new AutoValue_NovaTicketData(type, data);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public void write(c_2 jsonWriter, NovaTicketData object) throws IOException {
      if (object == null) {
        jsonWriter.O();
        return;
      }
      jsonWriter.j();
      jsonWriter.G("type");
      if (object.type() == null) {
        jsonWriter.O();
      } else {
        TypeAdapter<TicketData.Type> typeAdapter = this.typeAdapter;
        if (typeAdapter == null) {
          typeAdapter = gson.getAdapter(TicketData.Type.class);
          this.typeAdapter = typeAdapter;
        }
        typeAdapter.write(jsonWriter, object.type());
      }
      jsonWriter.G("data");
      if (object.data() == null) {
        jsonWriter.O();
      } else {
        TypeAdapter<String> stringAdapter = this.stringAdapter;
        if (stringAdapter == null) {
          stringAdapter = gson.getAdapter(String.class);
          this.stringAdapter = stringAdapter;
        }
        stringAdapter.write(jsonWriter, object.data());
      }
      jsonWriter.x();
    }
  }

}
