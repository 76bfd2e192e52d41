/*
 * Serializes and parses the zones pass meta record, which holds a pass type and a list of zones,
 * as a JSON object with keys type and zones. The final subclass only passes both values up to
 * ZonesPassMetaBase. The nested adapter writes the keys in that fixed order, reads them back in
 * any order, and builds one instance after the object closes. Delegate adapters for PassType and
 * List<Zone> are fetched from the supplied Gson on first use and cached per adapter instance.
 */
package com.zalririx.sdk.api.domains.pass.zone;

import com.zalririx.sdk.api.domains.pass.PassType;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.List;

final class ZonesPassMetaImpl extends ZonesPassMetaBase {



  ZonesPassMetaImpl(PassType type, List<Zone> zones) {
    super(type, zones);
  }

  static final class ZonesPassMetaTypeAdapter extends TypeAdapter<ZonesPassMeta> {

    private final Gson gson;
    /**
     * Obtained through a runtime-parameterized TypeToken, since List<Zone> cannot be written as a
     * class literal; it is cached after the first fetch.
     */
    private volatile TypeAdapter<List<Zone>> zoneListAdapter;
    private volatile TypeAdapter<PassType> typeAdapter;

    ZonesPassMetaTypeAdapter(Gson gson) {
      this.gson = gson;
    }

    @Override
    public void write(JsonWriter jsonWriter, ZonesPassMeta object) throws IOException {
      // A null meta writes a JSON null. A null member is written as its name followed by null,
      // subject to the writer's serializeNulls setting.
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("type");
      if (object.type() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<PassType> typeAdapter = this.typeAdapter;
        if (typeAdapter == null) {
          this.typeAdapter = typeAdapter = gson.getAdapter(PassType.class);
        }
        typeAdapter.write(jsonWriter, object.type());
      }
      jsonWriter.name("zones");
      if (object.zones() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<List<Zone>> zoneListAdapter = this.zoneListAdapter;
        if (zoneListAdapter == null) {
          this.zoneListAdapter = zoneListAdapter =
              (TypeAdapter<List<Zone>>) gson.getAdapter(TypeToken.getParameterized(List.class, Zone.class));
        }
        zoneListAdapter.write(jsonWriter, object.zones());
      }
      jsonWriter.endObject();
    }

    @Override
    public ZonesPassMeta read(JsonReader jsonReader) throws IOException {
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      PassType type = null;
      List<Zone> zones = null;
      // Later duplicates overwrite earlier values, and null values and unknown keys are consumed
      // and ignored. Missing keys leave type or zones null when the constructor is called.
      while (jsonReader.hasNext()) {
        String _n = jsonReader.nextName();
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_n) {
          
          case "type": {
            TypeAdapter<PassType> typeAdapter = this.typeAdapter;
            if (typeAdapter == null) {
              this.typeAdapter = typeAdapter = gson.getAdapter(PassType.class);
            }
            type = typeAdapter.read(jsonReader);
            continue;
          }
          
          case "zones": {
            TypeAdapter<List<Zone>> zoneListAdapter = this.zoneListAdapter;
            if (zoneListAdapter == null) {
              this.zoneListAdapter = zoneListAdapter = (TypeAdapter<List<Zone>>) gson.getAdapter(TypeToken.getParameterized(List.class, Zone.class));
            }
            zones = zoneListAdapter.read(jsonReader);
            continue;
          }
          
          default:
            jsonReader.skipValue();
            break;
        }
      }
      jsonReader.endObject();
      // An empty JSON object {} reaches this line with both arguments null.
      return new ZonesPassMetaImpl(type, zones);
    }

    @Override
    public String toString() {
      return "TypeAdapter(" + "ZonesPassMeta" + ")";
    }

  }
}
