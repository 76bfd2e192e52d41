/*
 * Holds the concrete TemporalStation value, a time paired with a station name, and its Gson
 * adapter, which reads and writes it as a JSON object with keys at and stationName. read collects
 * both keys in any order, skips unknown keys and null values, and passes what it found to the
 * constructor; write handles at, then stationName. The Instant and String adapters are looked up
 * from the Gson instance on first use and cached in volatile fields shared by both directions.
 */
package com.zalririx.sdk.api.domains.invoice;

final class TemporalStationImpl extends AbstractTemporalStation {
  TemporalStationImpl(
      /**
       * Date and time
       */
      com.zalririx.sdk.api.domains.Instant at,
      /**
       * Station name
       */
      java.lang.String stationName) {
    super(at, stationName);
  }

  static final class TemporalStationTypeAdapter extends com.google.gson.TypeAdapter<TemporalStation> {
    private final com.google.gson.Gson gson;
    /**
     * Null until the first at value is read or written; after that, read and write reuse it.
     */
    private volatile com.google.gson.TypeAdapter<com.zalririx.sdk.api.domains.Instant> instantAdapter;
    private volatile com.google.gson.TypeAdapter<java.lang.String> stringAdapter;

    TemporalStationTypeAdapter(com.google.gson.Gson gson) {
      this.gson = gson;
    }

    @Override
    public TemporalStation read(com.google.gson.stream.JsonReader jsonReader) throws java.io.IOException {
      if (jsonReader.peek() == com.google.gson.stream.JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      com.zalririx.sdk.api.domains.Instant _field$at = null;
      java.lang.String _field$stationName = null;
      while (jsonReader.hasNext()) {
        java.lang.String _name = jsonReader.nextName();
        // A null value is consumed and skipped, so at or stationName given as JSON null is treated
        // the same as a missing key.
        if (jsonReader.peek() == com.google.gson.stream.JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "at":
          {
            com.google.gson.TypeAdapter<com.zalririx.sdk.api.domains.Instant> instantAdapter = this.instantAdapter;
            if (instantAdapter == null) {
              instantAdapter = this.gson.getAdapter(com.zalririx.sdk.api.domains.Instant.class);
              this.instantAdapter = instantAdapter;
            }
            _field$at = instantAdapter.read(jsonReader);
            break;
          }
          
          case "stationName":
          {
            com.google.gson.TypeAdapter<java.lang.String> stringAdapter = this.stringAdapter;
            if (stringAdapter == null) {
              stringAdapter = this.gson.getAdapter(java.lang.String.class);
              this.stringAdapter = stringAdapter;
            }
            _field$stationName = stringAdapter.read(jsonReader);
            break;
          }
          
          // Skips the value of any other key, nested structure included, so unknown keys don't
          // stop parsing.
          default:
          {
            jsonReader.skipValue();
            break;
          }
        }
      }
      jsonReader.endObject();
      return new TemporalStationImpl(_field$at, _field$stationName);
    }

    @Override
    public void write(com.google.gson.stream.JsonWriter jsonWriter, TemporalStation object) throws java.io.IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("at");
      if (object.at() == null) {
        jsonWriter.nullValue();
      } else {
        com.google.gson.TypeAdapter<com.zalririx.sdk.api.domains.Instant> instantAdapter = this.instantAdapter;
        if (instantAdapter == null) {
          instantAdapter = this.gson.getAdapter(com.zalririx.sdk.api.domains.Instant.class);
          this.instantAdapter = instantAdapter;
        }
        instantAdapter.write(jsonWriter, object.at());
      }
      jsonWriter.name("stationName");
      if (object.stationName() == null) {
        jsonWriter.nullValue();
      } else {
        com.google.gson.TypeAdapter<java.lang.String> stringAdapter = this.stringAdapter;
        if (stringAdapter == null) {
          stringAdapter = this.gson.getAdapter(java.lang.String.class);
          this.stringAdapter = stringAdapter;
        }
        stringAdapter.write(jsonWriter, object.stationName());
      }
      jsonWriter.endObject();
    }

    @Override
    public java.lang.String toString() {
      return ("TypeAdapter(" + "TemporalStation" + ")");
    }
  }
}
