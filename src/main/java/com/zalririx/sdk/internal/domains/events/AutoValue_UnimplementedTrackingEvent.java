/*
 * Gson adapter for UnimplementedTrackingEvent, which carries no fields. Reading consumes a whole
 * JSON object, discards every member and returns a new instance, while writing emits an empty
 * object.
 */
package com.zalririx.sdk.internal.domains.events;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class AutoValue_UnimplementedTrackingEvent extends $AutoValue_UnimplementedTrackingEvent {

  public static final class GsonTypeAdapter extends TypeAdapter<UnimplementedTrackingEvent> {
        
        public GsonTypeAdapter(Gson gson) {
      }
    @Override
    public UnimplementedTrackingEvent read(JsonReader reader) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
        return null;
      }
      reader.beginObject();
      while (reader.hasNext()) {
        String _name = reader.nextName();
        // Null-valued members are consumed here, and every other member falls to skipValue, which
        // also consumes nested objects and arrays.
        if (reader.peek() == JsonToken.NULL) {
          reader.nextNull();
          continue;
        }
        switch (_name) {
          default:
            reader.skipValue();
          break;
        }
      }
      reader.endObject();
      // The input's contents never affect the result; for example, {"type":"x"} and {} both yield
      // the same default event.
      return new AutoValue_UnimplementedTrackingEvent();
    }
    @Override
    public void write(JsonWriter writer, UnimplementedTrackingEvent object) throws IOException {
      if (object == null) {
        writer.nullValue();
        return;
      }
      writer.beginObject();
      writer.endObject();
    }
  }

}
