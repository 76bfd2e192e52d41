package com.zalririx.sdk.api.services.tracking.domain;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import app.json.a_2;
import app.json.b_2;
import app.json.c_2;

import java.io.IOException;
import java.util.List;

/**
 * Value class for a ticket given as a short code plus a list of text rows.
 */
final class AutoValue_StringCodeTicketData extends StringCodeTicketDataValue {

  AutoValue_StringCodeTicketData(
      TicketData.Type type,
      String shortCode,
      List<String> rows) {
    super(type, shortCode, rows);
  }

  /**
   * Gson adapter for StringCodeTicketData; the list adapter is obtained through a parameterized
   * type so elements are read as String.
   */
  static final class StringCodeTicketDataAdapter extends TypeAdapter<StringCodeTicketData> {
    private volatile TypeAdapter<TicketData.Type> typeAdapter;
    private volatile TypeAdapter<String> stringAdapter;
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
    public StringCodeTicketData read(a_2 jsonReader) throws IOException {
      if (jsonReader.I0() == b_2.NULL) {
        jsonReader.y0();
        return null;
      }
      jsonReader.c();
      TicketData.Type type = null;
      String shortCode = null;
      List<String> rows = null;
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
          case "shortCode": {
            TypeAdapter<String> stringAdapter = this.stringAdapter;
            if (stringAdapter == null) {
              stringAdapter = gson.getAdapter(String.class);
              this.stringAdapter = stringAdapter;
            }
            shortCode = stringAdapter.read(jsonReader);
            continue;
          }
          case "rows": {
            TypeAdapter<List<String>> listAdapter = this.listAdapter;
            if (listAdapter == null) {
              // The unchecked cast is needed because getParameterized returns a wildcard type; the
              // token describes List of String, so the adapter matches.
              listAdapter = (TypeAdapter<List<String>>) gson.getAdapter(TypeToken.getParameterized(List.class, String.class));
              this.listAdapter = listAdapter;
            }
            rows = listAdapter.read(jsonReader);
            continue;
          }
          default: {
            jsonReader.S0();
          }
        }
      }
      jsonReader.x();
      return new AutoValue_StringCodeTicketData(type, shortCode, rows);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public void write(c_2 jsonWriter, StringCodeTicketData object) throws IOException {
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
      jsonWriter.G("shortCode");
      if (object.shortCode() == null) {
        jsonWriter.O();
      } else {
        TypeAdapter<String> stringAdapter = this.stringAdapter;
        if (stringAdapter == null) {
          stringAdapter = gson.getAdapter(String.class);
          this.stringAdapter = stringAdapter;
        }
        stringAdapter.write(jsonWriter, object.shortCode());
      }
      jsonWriter.G("rows");
      if (object.rows() == null) {
        jsonWriter.O();
      } else {
        TypeAdapter<List<String>> listAdapter = this.listAdapter;
        if (listAdapter == null) {
          listAdapter = (TypeAdapter<List<String>>) gson.getAdapter(TypeToken.getParameterized(List.class, String.class));
          this.listAdapter = listAdapter;
        }
        listAdapter.write(jsonWriter, object.rows());
      }
      jsonWriter.x();
    }
  }

}
