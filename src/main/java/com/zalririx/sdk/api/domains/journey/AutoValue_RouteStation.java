/*
 * Concrete route station holding a station id, a station name and an Instant timestamp, plus the
 * Gson adapter that converts it to and from a JSON object with the keys stationId, stationName and
 * timestamp. The constructor resolves one delegate adapter per field from the given Gson. The
 * timestamp uses whichever adapter that Gson provides for the SDK's Instant type, so the
 * timestamp's JSON form is decided there. read gathers the keys into null-initialised locals and
 * builds the station, while write emits the three keys in a fixed order.
 */
package com.zalririx.sdk.api.domains.journey;

import com.zalririx.sdk.api.domains.Instant;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class AutoValue_RouteStation extends BaseRouteStation {

  AutoValue_RouteStation(
      String stationId,
      String stationName,
      Instant timestamp) {
    super(stationId, stationName, timestamp);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<RouteStation> {

    private final TypeAdapter<String> stationIdAdapter;
    private final TypeAdapter<String> stationNameAdapter;
    private final TypeAdapter<Instant> timestampAdapter;

    public GsonTypeAdapter(Gson gson) {
      this.stationIdAdapter = gson.getAdapter(String.class);
      this.stationNameAdapter = gson.getAdapter(String.class);
      this.timestampAdapter = gson.getAdapter(Instant.class);
    }

    @Override
    public RouteStation read(JsonReader jsonReader) throws IOException {
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      String stationId = null;
      String stationName = null;
      Instant timestamp = null;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // Null-valued keys are consumed and skipped, leaving that field null just as if the key
        // were missing.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "stationId": {
            stationId = stationIdAdapter.read(jsonReader);
            break;
          }
          case "stationName": {
            stationName = stationNameAdapter.read(jsonReader);
            break;
          }
          case "timestamp": {
            timestamp = timestampAdapter.read(jsonReader);
            break;
          }
          // Any other key is skipped along with its whole value, so unknown fields do not stop
          // parsing.
          default: {
            jsonReader.skipValue();
            break;
          }
        }
      }
      jsonReader.endObject();
      return new AutoValue_RouteStation(
          stationId,
          stationName,
          timestamp);
    }

    @Override
    public void write(JsonWriter jsonWriter, RouteStation object) throws IOException {
      // A null station is written as a JSON null literal.
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("stationId");
      stationIdAdapter.write(jsonWriter, object.stationId());
      jsonWriter.name("stationName");
      stationNameAdapter.write(jsonWriter, object.stationName());
      jsonWriter.name("timestamp");
      timestampAdapter.write(jsonWriter, object.timestamp());
      jsonWriter.endObject();
    }
  }

}
