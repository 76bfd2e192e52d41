/*
 * Gson serialization for GeoJsonPoint. The concrete subclass hands its coordinates array to the
 * superclass constructor. Its nested TypeAdapter writes a point as a JSON object with one
 * "coordinates" field and reads such an object back into a new instance.
 */
package com.zalririx.sdk.api.domains;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class AutoValue_GeoJsonPoint extends $AutoValue_GeoJsonPoint {

  AutoValue_GeoJsonPoint(
      double[] coordinates) {
    super(coordinates);
  }

  /**
   * Builds the element adapter once per Gson instance and reuses it for every write and read.
   */
  public static final class GsonTypeAdapter extends TypeAdapter<GeoJsonPoint> {

    private final TypeAdapter<double[]> coordinatesAdapter;

    public GsonTypeAdapter(Gson gson) {
      this.coordinatesAdapter = gson.getAdapter(double[].class);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void write(JsonWriter jsonWriter, GeoJsonPoint object) throws IOException {
      // A null point is written as JSON null instead of an empty object.
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("coordinates");
      coordinatesAdapter.write(jsonWriter, object.coordinates());
      jsonWriter.endObject();
    }

    @SuppressWarnings("unchecked")
    @Override
    public GeoJsonPoint read(JsonReader jsonReader) throws IOException {
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      double[] coordinates = null;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // A field whose value is JSON null is consumed and skipped, so coordinates stays null.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "coordinates": {
            coordinates = coordinatesAdapter.read(jsonReader);
            break;
          }
          default: {
            // Unknown keys are skipped, so extra fields sent alongside coordinates do not stop
            // parsing.
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      // If no "coordinates" key arrived, the point is built with a null array.
      return new AutoValue_GeoJsonPoint(coordinates);
    }
  }

}
