/*
 * Builds and parses the JSON form of a zone pass info. The final class only forwards its six
 * values to ZonePassInfoBase. The nested Gson TypeAdapter turns an instance into a JSON object
 * with keys type, classLevel, tariffId, zoneIds, tariffName and zones, and turns such an object
 * back into an instance. Writing pulls each value through its accessor. Reading collects values
 * into locals in whatever key order the input gives, then calls the constructor once. Each adapter
 * instance fetches its delegate adapters from the Gson it was given on first use and caches them,
 * so that Gson must be able to supply adapters for PassType, ClassLevel, String and the two list
 * types.
 */
package com.zalririx.sdk.api.domains.pass.zone;

import com.zalririx.sdk.api.domains.pass.PassType;
import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.List;

/**
 * Concrete, package-private subtype that the adapter's read method instantiates; all of its state
 * and behaviour come from ZonePassInfoBase.
 */
final class ZonePassInfoImpl extends ZonePassInfoBase {



  ZonePassInfoImpl(
      PassType type,
      ClassLevel classLevel,
      String tariffId,
      List<String> zoneIds,
      String tariffName,
      List<Zone> zones) {
    super(type, classLevel, tariffId, zoneIds, tariffName, zones);
  }

  /**
   * Each delegate field starts null and is filled on first use by either write or read, then
   * reused by later calls on this adapter instance. The fields are volatile, so a delegate cached
   * by one thread is visible to others. If two threads race, each may fetch its own delegate from
   * Gson and simply uses the one it fetched.
   */
  static final class ZonePassInfoTypeAdapter extends TypeAdapter<ZonePassInfo> {

    private final Gson gson;
    private volatile TypeAdapter<ClassLevel> classLevelAdapter;
    private volatile TypeAdapter<List<String>> stringListAdapter;
    private volatile TypeAdapter<PassType> typeAdapter;
    /**
     * Shared by tariffId and tariffName, so whichever of them is handled first fills it for both.
     */
    private volatile TypeAdapter<String> stringAdapter;
    private volatile TypeAdapter<List<Zone>> zoneListAdapter;

    ZonePassInfoTypeAdapter(Gson gson) {
      this.gson = gson;
    }

    @Override
    public void write(JsonWriter jsonWriter, ZonePassInfo object) throws IOException {
      // A null pass info becomes a JSON null literal rather than an empty object.
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("type");
      // A null member is written as an explicit null after its name; when Gson's JsonWriter is set
      // not to serialize nulls, both the name and the null are left out of the output.
      if (object.type() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<PassType> typeAdapter = this.typeAdapter;
        if (typeAdapter == null) {
          this.typeAdapter = typeAdapter = gson.getAdapter(PassType.class);
        }
        typeAdapter.write(jsonWriter, object.type());
      }
      jsonWriter.name("classLevel");
      if (object.classLevel() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<ClassLevel> classLevelAdapter = this.classLevelAdapter;
        if (classLevelAdapter == null) {
          this.classLevelAdapter = classLevelAdapter = gson.getAdapter(ClassLevel.class);
        }
        classLevelAdapter.write(jsonWriter, object.classLevel());
      }
      jsonWriter.name("tariffId");
      if (object.tariffId() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<String> stringAdapter = this.stringAdapter;
        if (stringAdapter == null) {
          this.stringAdapter = stringAdapter = gson.getAdapter(String.class);
        }
        stringAdapter.write(jsonWriter, object.tariffId());
      }
      jsonWriter.name("zoneIds");
      if (object.zoneIds() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<List<String>> stringListAdapter = this.stringListAdapter;
        if (stringListAdapter == null) {
          // TypeToken.getParameterized builds the List<String> type at runtime, and Gson returns a
          // wildcard-typed adapter for it, so the cast is unchecked and relies on the token
          // describing exactly List<String>.
          this.stringListAdapter = stringListAdapter =
              (TypeAdapter<List<String>>) gson.getAdapter(TypeToken.getParameterized(List.class, String.class));
        }
        stringListAdapter.write(jsonWriter, object.zoneIds());
      }
      jsonWriter.name("tariffName");
      if (object.tariffName() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<String> stringAdapter = this.stringAdapter;
        if (stringAdapter == null) {
          this.stringAdapter = stringAdapter = gson.getAdapter(String.class);
        }
        stringAdapter.write(jsonWriter, object.tariffName());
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
    public ZonePassInfo read(JsonReader jsonReader) throws IOException {
      // A top-level JSON null is consumed and yields a null result, which leaves the reader
      // positioned after the token.
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      PassType type = null;
      ClassLevel classLevel = null;
      String tariffId = null;
      List<String> zoneIds = null;
      String tariffName = null;
      List<Zone> zones = null;
      // Keys may arrive in any order, and if a key repeats, its later value overwrites the earlier
      // one. Keys that never appear leave their locals null.
      while (jsonReader.hasNext()) {
        String _n = jsonReader.nextName();
        // A null value is consumed and skipped, so a key set to null reads the same as an absent
        // key.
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
          
          case "classLevel": {
            TypeAdapter<ClassLevel> classLevelAdapter = this.classLevelAdapter;
            if (classLevelAdapter == null) {
              this.classLevelAdapter = classLevelAdapter = gson.getAdapter(ClassLevel.class);
            }
            classLevel = classLevelAdapter.read(jsonReader);
            continue;
          }
          
          case "tariffId": {
            TypeAdapter<String> stringAdapter = this.stringAdapter;
            if (stringAdapter == null) {
              this.stringAdapter = stringAdapter = gson.getAdapter(String.class);
            }
            tariffId = stringAdapter.read(jsonReader);
            continue;
          }
          
          case "zoneIds": {
            TypeAdapter<List<String>> stringListAdapter = this.stringListAdapter;
            if (stringListAdapter == null) {
              this.stringListAdapter = stringListAdapter = (TypeAdapter<List<String>>) gson.getAdapter(TypeToken.getParameterized(List.class, String.class));
            }
            zoneIds = stringListAdapter.read(jsonReader);
            continue;
          }
          
          case "tariffName": {
            TypeAdapter<String> stringAdapter = this.stringAdapter;
            if (stringAdapter == null) {
              this.stringAdapter = stringAdapter = gson.getAdapter(String.class);
            }
            tariffName = stringAdapter.read(jsonReader);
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
          
          // Unknown keys are consumed with skipValue, whole nested objects and arrays included, so
          // extra fields do not break parsing.
          default:
            jsonReader.skipValue();
            break;
        }
      }
      jsonReader.endObject();
      // Construction happens only after endObject, so an object cut off part-way throws from the
      // reader before any instance is built.
      return new ZonePassInfoImpl(type, classLevel, tariffId, zoneIds, tariffName, zones);
    }

    @Override
    public String toString() {
      // Gives a readable name when the adapter itself is printed or logged.
      return "TypeAdapter(" + "ZonePassInfo" + ")";
    }

  }
}
