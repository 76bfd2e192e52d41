/*
 * Converts a six-field ticket-data value between JSON and Java through Gson's streaming API. The
 * nested adapter keeps the Gson it was built with and fetches per-type adapters from it on first
 * use. It caches each one in a volatile field that read and write share. read takes the object's
 * keys in any order, collects them in locals and passes them to the final class's constructor,
 * while write emits all six keys in a fixed order. The station-name key is spelled
 * "checkinStationName", with a lower-case i, in both directions.
 */
package com.zalririx.sdk.api.services.tracking.domain;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Only forwards the six values to the superclass constructor; read builds every non-null result
 * through this class.
 */
final class AutoValue_NovaDVTicketData extends NovaDVTicketDataValue {

  AutoValue_NovaDVTicketData(
      TicketData.Type type,
      String data,
      NovaDVTicketData.UserData userData,
      String fqCode,
      String checkInStationName,
      String novaTicketId) {
    super(type, data, userData, fqCode, checkInStationName, novaTicketId);
  }

  /**
   * Uses its Gson for lookups only, so how a TicketData.Type or a UserData looks in JSON depends
   * on the adapters that Gson returns for those types.
   */
  static final class NovaDVTicketDataAdapter extends TypeAdapter<NovaDVTicketData> {
    /**
     * These three delegates start null and are set the first time read or write needs them. If two
     * threads both make that first use, each calls getAdapter, and the later store replaces the
     * earlier one.
     */
    private volatile TypeAdapter<TicketData.Type> typeAdapter;
    /**
     * One String adapter serves data, fqCode, checkinStationName and novaTicketId.
     */
    private volatile TypeAdapter<String> stringAdapter;
    private volatile TypeAdapter<NovaDVTicketData.UserData> userDataAdapter;
    private final Gson gson;

    NovaDVTicketDataAdapter(Gson gson) {
      this.gson = gson;
    }

    @Override
    public String toString() {
      return "TypeAdapter(" + "NovaDVTicketData" + ")";
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public NovaDVTicketData read(JsonReader jsonReader) throws IOException {
      // A JSON null for the whole value gives a null result rather than an object, and the token
      // is consumed so the reader moves past it.
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      TicketData.Type type = null;
      String data = null;
      NovaDVTicketData.UserData userData = null;
      String fqCode = null;
      String checkInStationName = null;
      String novaTicketId = null;
      // Keys may arrive in any order, a key given twice keeps its last value, and any absent key
      // leaves its local null.
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // A null value is consumed and skipped, so {"fqCode": null} gives the same result as
        // leaving fqCode out.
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
          case "data": {
            TypeAdapter<String> stringAdapter = this.stringAdapter;
            if (stringAdapter == null) {
              stringAdapter = gson.getAdapter(String.class);
              this.stringAdapter = stringAdapter;
            }
            data = stringAdapter.read(jsonReader);
            continue;
          }
          case "userData": {
            TypeAdapter<NovaDVTicketData.UserData> userDataAdapter = this.userDataAdapter;
            if (userDataAdapter == null) {
              userDataAdapter = gson.getAdapter(NovaDVTicketData.UserData.class);
              this.userDataAdapter = userDataAdapter;
            }
            userData = userDataAdapter.read(jsonReader);
            continue;
          }
          case "fqCode": {
            TypeAdapter<String> stringAdapter = this.stringAdapter;
            if (stringAdapter == null) {
              stringAdapter = gson.getAdapter(String.class);
              this.stringAdapter = stringAdapter;
            }
            fqCode = stringAdapter.read(jsonReader);
            continue;
          }
          // The key uses a lower-case i, unlike the Java name, so JSON that spells it
          // "checkInStationName" reaches the default branch and is dropped.
          case "checkinStationName": {
            TypeAdapter<String> stringAdapter = this.stringAdapter;
            if (stringAdapter == null) {
              stringAdapter = gson.getAdapter(String.class);
              this.stringAdapter = stringAdapter;
            }
            checkInStationName = stringAdapter.read(jsonReader);
            continue;
          }
          case "novaTicketId": {
            TypeAdapter<String> stringAdapter = this.stringAdapter;
            if (stringAdapter == null) {
              stringAdapter = gson.getAdapter(String.class);
              this.stringAdapter = stringAdapter;
            }
            novaTicketId = stringAdapter.read(jsonReader);
            continue;
          }
          // Any other key has its whole value skipped, including nested objects and arrays, so
          // extra fields do not stop parsing.
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      // Absent fields arrive here as null, and this adapter checks none of them before
      // construction.
      return new AutoValue_NovaDVTicketData(type, data, userData, fqCode, checkInStationName, novaTicketId);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public void write(JsonWriter jsonWriter, NovaDVTicketData object) throws IOException {
      // A null object is written as JSON null, which read turns back into null.
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      // All six names are written in this order even when a value is null. Whether a name with a
      // null value actually appears depends on the JsonWriter's serializeNulls setting.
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
      jsonWriter.name("userData");
      if (object.userData() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<NovaDVTicketData.UserData> userDataAdapter = this.userDataAdapter;
        if (userDataAdapter == null) {
          userDataAdapter = gson.getAdapter(NovaDVTicketData.UserData.class);
          this.userDataAdapter = userDataAdapter;
        }
        userDataAdapter.write(jsonWriter, object.userData());
      }
      jsonWriter.name("fqCode");
      if (object.fqCode() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<String> stringAdapter = this.stringAdapter;
        if (stringAdapter == null) {
          stringAdapter = gson.getAdapter(String.class);
          this.stringAdapter = stringAdapter;
        }
        stringAdapter.write(jsonWriter, object.fqCode());
      }
      // This is the same lower-case spelling that read expects, so output from write reads back
      // with this field intact.
      jsonWriter.name("checkinStationName");
      if (object.checkInStationName() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<String> stringAdapter = this.stringAdapter;
        if (stringAdapter == null) {
          stringAdapter = gson.getAdapter(String.class);
          this.stringAdapter = stringAdapter;
        }
        stringAdapter.write(jsonWriter, object.checkInStationName());
      }
      jsonWriter.name("novaTicketId");
      if (object.novaTicketId() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<String> stringAdapter = this.stringAdapter;
        if (stringAdapter == null) {
          stringAdapter = gson.getAdapter(String.class);
          this.stringAdapter = stringAdapter;
        }
        stringAdapter.write(jsonWriter, object.novaTicketId());
      }
      jsonWriter.endObject();
    }
  }

}
