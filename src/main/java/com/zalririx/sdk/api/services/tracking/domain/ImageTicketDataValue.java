/*
 * Converts image ticket data to and from JSON objects with Gson, and builds ImageTicketDataValue
 * instances when reading. The nested adapter's read walks the object key by key into five locals,
 * then passes them to the constructor. Its write emits the same five keys in a fixed order. The
 * adapters for the field types are fetched from the Gson instance on first use and kept in
 * volatile fields, so read and write reuse the same adapter instances.
 */
package com.zalririx.sdk.api.services.tracking.domain;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Adds only a constructor, which passes the five values unchanged to ImageTicketDataImpl.
 */
final class ImageTicketDataValue extends ImageTicketDataImpl {
  ImageTicketDataValue(Type type, String mimeType, String data, UserData userData, String checkInStationName) {
    super(type, mimeType, data, userData, checkInStationName);
  }

  static final class ImageTicketDataTypeAdapter extends TypeAdapter<ImageTicketData> {
    private final Gson gson;
    /**
     * Null until first needed; read and write both fill it from gson.getAdapter and reuse it
     * afterwards.
     */
    private volatile TypeAdapter<Type> typeAdapter;
    /**
     * One String adapter serves mimeType, data and checkinStationName alike.
     */
    private volatile TypeAdapter<String> stringAdapter;
    private volatile TypeAdapter<UserData> userDataAdapter;

    ImageTicketDataTypeAdapter(Gson gson) {
      this.gson = gson;
    }

    @Override
    public ImageTicketData read(JsonReader jsonReader) throws IOException {
      // A JSON null in place of the whole object yields a null result, not a value object with
      // null fields.
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      Type type = null;
      String mimeType = null;
      String data = null;
      UserData userData = null;
      String checkInStationName = null;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // A member whose value is JSON null is consumed and skipped, so its local stays null, the
        // same as when the key is absent; if a key repeats, the later value overwrites the earlier
        // one.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "type": {
            // Copying the volatile field into a local reads it once; if it is still null, the
            // adapter is fetched and stored in both, so later calls skip the lookup.
            TypeAdapter<Type> typeAdapter = this.typeAdapter;
            if (typeAdapter == null) {
              this.typeAdapter = typeAdapter = gson.getAdapter(Type.class);
            }
            type = typeAdapter.read(jsonReader);
            break;
          }
          case "mimeType": {
            TypeAdapter<String> stringAdapter = this.stringAdapter;
            if (stringAdapter == null) {
              this.stringAdapter = stringAdapter = gson.getAdapter(String.class);
            }
            mimeType = stringAdapter.read(jsonReader);
            break;
          }
          case "data": {
            TypeAdapter<String> stringAdapter = this.stringAdapter;
            if (stringAdapter == null) {
              this.stringAdapter = stringAdapter = gson.getAdapter(String.class);
            }
            data = stringAdapter.read(jsonReader);
            break;
          }
          case "userData": {
            TypeAdapter<UserData> userDataAdapter = this.userDataAdapter;
            if (userDataAdapter == null) {
              this.userDataAdapter = userDataAdapter = gson.getAdapter(UserData.class);
            }
            userData = userDataAdapter.read(jsonReader);
            break;
          }
          // The JSON key is spelled checkinStationName with a lowercase i, unlike the Java
          // parameter; write uses the same spelling, so written output reads back.
          case "checkinStationName": {
            TypeAdapter<String> stringAdapter = this.stringAdapter;
            if (stringAdapter == null) {
              this.stringAdapter = stringAdapter = gson.getAdapter(String.class);
            }
            checkInStationName = stringAdapter.read(jsonReader);
            break;
          }
          // Unknown keys are skipped whole, nested objects or arrays included, so extra fields in
          // the input do not stop parsing.
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      // No key is required by this method, so any of the five values may be null here.
      return new ImageTicketDataValue(type, mimeType, data, userData, checkInStationName);
    }

    @Override
    public void write(JsonWriter jsonWriter, ImageTicketData object) throws IOException {
      // Mirrors read: a null object becomes a JSON null.
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      // All five names are written every time. A null field goes out as nullValue, which Gson's
      // JsonWriter drops together with its name unless serializeNulls is on.
      jsonWriter.name("type");
      if (object.type() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<Type> typeAdapter = this.typeAdapter;
        if (typeAdapter == null) {
          this.typeAdapter = typeAdapter = gson.getAdapter(Type.class);
        }
        typeAdapter.write(jsonWriter, object.type());
      }
      jsonWriter.name("mimeType");
      if (object.mimeType() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<String> stringAdapter = this.stringAdapter;
        if (stringAdapter == null) {
          this.stringAdapter = stringAdapter = gson.getAdapter(String.class);
        }
        stringAdapter.write(jsonWriter, object.mimeType());
      }
      jsonWriter.name("data");
      if (object.data() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<String> stringAdapter = this.stringAdapter;
        if (stringAdapter == null) {
          this.stringAdapter = stringAdapter = gson.getAdapter(String.class);
        }
        stringAdapter.write(jsonWriter, object.data());
      }
      jsonWriter.name("userData");
      if (object.userData() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<UserData> userDataAdapter = this.userDataAdapter;
        if (userDataAdapter == null) {
          this.userDataAdapter = userDataAdapter = gson.getAdapter(UserData.class);
        }
        userDataAdapter.write(jsonWriter, object.userData());
      }
      jsonWriter.name("checkinStationName");
      if (object.checkInStationName() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<String> stringAdapter = this.stringAdapter;
        if (stringAdapter == null) {
          this.stringAdapter = stringAdapter = gson.getAdapter(String.class);
        }
        stringAdapter.write(jsonWriter, object.checkInStationName());
      }
      jsonWriter.endObject();
    }

    @Override
    public String toString() {
      // Labels the adapter in messages as TypeAdapter(ImageTicketData).
      return "TypeAdapter(" + "ImageTicketData" + ")";
    }
  }
}
