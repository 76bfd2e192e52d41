/*
 * Gson serialization for Station. A concrete subclass forwards id, name, location and community
 * list to its superclass. The nested TypeAdapter writes these as four named JSON fields and reads
 * them back in any key order. The location field goes through the GeoJsonPoint adapter that Gson
 * resolves, and communities go through a list adapter.
 */
package com.zalririx.sdk.api.domains;

import com.zalririx.sdk.api.services.tracking.domain.CommunityId;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.List;

final class AutoValue_Station extends $AutoValue_Station {

  AutoValue_Station(
      String id,
      String name,
      GeoJsonPoint location,
      List<CommunityId> communities) {
    super(id, name, location, communities);
  }

  /**
   * Each field has its own adapter, fetched once in the constructor and reused for every call.
   */
  public static final class GsonTypeAdapter extends TypeAdapter<Station> {

    private final TypeAdapter<String> idAdapter;
    private final TypeAdapter<String> nameAdapter;
    private final TypeAdapter<GeoJsonPoint> locationAdapter;
    private final TypeAdapter<List<CommunityId>> communitiesAdapter;

    public GsonTypeAdapter(Gson gson) {
      this.idAdapter = gson.getAdapter(String.class);
      this.nameAdapter = gson.getAdapter(String.class);
      this.locationAdapter = gson.getAdapter(GeoJsonPoint.class);
      // The key is a parameterized TypeToken because a class literal cannot carry the CommunityId
      // element type through erasure. The cast restores the generic type that Gson returns
      // unparameterized.
      this.communitiesAdapter = (TypeAdapter<List<CommunityId>>) gson.getAdapter(TypeToken.getParameterized(List.class, CommunityId.class));
    }

    @SuppressWarnings("unchecked")
    @Override
    public void write(JsonWriter jsonWriter, Station object) throws IOException {
      // A null station is written as JSON null rather than an object.
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      // Fields are always written in the order id, name, location, communities, including null
      // values, which the field adapters handle.
      jsonWriter.beginObject();
      jsonWriter.name("id");
      idAdapter.write(jsonWriter, object.id());
      jsonWriter.name("name");
      nameAdapter.write(jsonWriter, object.name());
      jsonWriter.name("location");
      locationAdapter.write(jsonWriter, object.location());
      jsonWriter.name("communities");
      communitiesAdapter.write(jsonWriter, object.communities());
      jsonWriter.endObject();
    }

    @SuppressWarnings("unchecked")
    @Override
    public Station read(JsonReader jsonReader) throws IOException {
      // JSON null at the top level yields a null Station.
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      String id = null;
      String name = null;
      GeoJsonPoint location = null;
      List<CommunityId> communities = null;
      // Each field starts out null, so any key that is missing or holds JSON null leaves that
      // property null in the result.
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "id": {
            id = idAdapter.read(jsonReader);
            break;
          }
          case "name": {
            name = nameAdapter.read(jsonReader);
            break;
          }
          case "location": {
            location = locationAdapter.read(jsonReader);
            break;
          }
          case "communities": {
            communities = communitiesAdapter.read(jsonReader);
            break;
          }
          // Keys other than the four known ones are skipped so that the reader stays positioned
          // correctly for the next name.
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      // The constructor is positional, so the order here must match the order the superclass
      // expects.
      return new AutoValue_Station(id, name, location, communities);
    }
  }

}
