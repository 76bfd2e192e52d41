/*
 * Concrete route segment with a start station and an end station, plus its Gson adapter, which
 * maps it to a JSON object with the keys "start" and "end". Both keys decode through a
 * RouteStation adapter looked up once per key when the adapter is built. read collects the two
 * values into locals and calls the constructor, and write emits both keys from the accessors.
 */
package com.zalririx.sdk.api.domains.journey;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class AutoValue_RouteSegment extends BaseRouteSegment {

  AutoValue_RouteSegment(
      RouteStation start,
      RouteStation end) {
    super(start, end);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<RouteSegment> {

    private final TypeAdapter<RouteStation> startAdapter;
    private final TypeAdapter<RouteStation> endAdapter;

    public GsonTypeAdapter(Gson gson) {
      this.startAdapter = gson.getAdapter(RouteStation.class);
      this.endAdapter = gson.getAdapter(RouteStation.class);
    }

    @Override
    public RouteSegment read(JsonReader jsonReader) throws IOException {
      // A JSON null yields a null segment, while a null or missing start or end key leaves only
      // that station null, so {"start":{...}} produces a segment whose end is null.
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      RouteStation start = null;
      RouteStation end = null;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "start": {
            start = startAdapter.read(jsonReader);
            break;
          }
          case "end": {
            end = endAdapter.read(jsonReader);
            break;
          }
          // Unknown keys are skipped together with their whole value, so extra fields do not stop
          // parsing.
          default: {
            jsonReader.skipValue();
            break;
          }
        }
      }
      jsonReader.endObject();
      return new AutoValue_RouteSegment(
          start,
          end);
    }

    @Override
    public void write(JsonWriter jsonWriter, RouteSegment object) throws IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("start");
      startAdapter.write(jsonWriter, object.start());
      jsonWriter.name("end");
      endAdapter.write(jsonWriter, object.end());
      jsonWriter.endObject();
    }
  }

}
