/*
 * Turns an Info value into a JSON object with the keys clientCompatibility and time, and back
 * again. Each value goes to the adapter Gson supplies for its type. Reading collects the fields in
 * any order into locals and builds one AutoValue_Info at the end, while writing emits both keys in
 * a fixed order.
 */
package com.zalririx.sdk.internal.domains;

import com.zalririx.sdk.api.domains.Instant;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class AutoValue_Info extends $AutoValue_Info {

  AutoValue_Info(
      Compatibility clientCompatibility,
      Instant time) {
    super(clientCompatibility, time);
  }

  /**
   * Looks up the two delegate adapters once in the constructor and reuses them for every read and
   * write.
   */
  public static final class GsonTypeAdapter extends TypeAdapter<Info> {
    private final TypeAdapter<Compatibility> compatibilityAdapter;
    private final TypeAdapter<Instant> instantAdapter;
    
    public GsonTypeAdapter(Gson gson) {
      this.compatibilityAdapter = gson.getAdapter(Compatibility.class);
        this.instantAdapter = gson.getAdapter(Instant.class);
      }
    @Override
    public Info read(JsonReader reader) throws IOException {
      // A bare JSON null yields a null Info, not an object whose fields are null.
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
        return null;
      }
      reader.beginObject();
        Compatibility compatibility = null;
        Instant instant = null;
      while (reader.hasNext()) {
        String _name = reader.nextName();
        // A key with a null value is consumed and skipped, so its field stays null, just as when
        // the key is absent.
        if (reader.peek() == JsonToken.NULL) {
          reader.nextNull();
          continue;
        }
        switch (_name) {
          case "clientCompatibility": 
            compatibility = this.compatibilityAdapter.read(reader);
          break;
          case "time":
            instant = this.instantAdapter.read(reader);
          break;
          // Extra keys are consumed whole, so they do not break parsing.
          default:
            reader.skipValue();
          break;
        }
      }
      reader.endObject();
      return new AutoValue_Info(compatibility, instant);
    }
    @Override
    public void write(JsonWriter writer, Info object) throws IOException {
      if (object == null) {
        writer.nullValue();
        return;
      }
      // Both keys are always written, even when a value is null; how a null appears depends on the
      // delegate adapter and the writer's settings.
      writer.beginObject();
      writer.name("clientCompatibility");
        compatibilityAdapter.write(writer, object.clientCompatibility());
        writer.name("time");
        instantAdapter.write(writer, object.time());
        writer.endObject();
      }
    }
  
}
