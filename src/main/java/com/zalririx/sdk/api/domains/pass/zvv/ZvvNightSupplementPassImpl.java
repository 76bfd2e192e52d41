/*
 * Concrete ZVV night supplement pass plus the Gson adapter that maps it to and from a JSON object
 * with keys id, tariffId, type, classLevel, validFrom, validTo and createdAt. write emits those
 * keys in that order through lazily cached delegate adapters. read gathers values in any key order
 * and builds one instance at the end, so the null checks in ZvvNightSupplementPassBase decide
 * whether parsed input is accepted. One String adapter serves id and tariffId, and one Instant
 * adapter serves all three time fields.
 */
package com.zalririx.sdk.api.domains.pass.zvv;

import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.domains.pass.PassType;
import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Adds no state; this is the class that the factories and the adapter instantiate.
 */
final class ZvvNightSupplementPassImpl extends ZvvNightSupplementPassBase {



  ZvvNightSupplementPassImpl(
      String id,
      String tariffId,
      PassType type,
      ClassLevel classLevel,
      Instant validFrom,
      Instant validTo,
      Instant createdAt) {
    super(id, tariffId, type, classLevel, validFrom, validTo, createdAt);
  }

  /**
   * Each cached delegate starts null, is fetched from the given Gson the first time write or read
   * needs it, and is reused afterwards by this adapter instance. volatile makes a fetched delegate
   * visible across threads, and a race only leads to more than one fetch.
   */
  static final class ZvvNightSupplementPassTypeAdapter extends TypeAdapter<ZvvNightSupplementPass> {

    private final Gson gson;
    private volatile TypeAdapter<String> stringAdapter;
    private volatile TypeAdapter<PassType> typeAdapter;
    private volatile TypeAdapter<ClassLevel> classLevelAdapter;
    /**
     * Serves validFrom, validTo and createdAt, so the JSON form of Instant is whatever Gson has
     * registered for that class.
     */
    private volatile TypeAdapter<Instant> instantAdapter;

    ZvvNightSupplementPassTypeAdapter(Gson gson) {
      this.gson = gson;
    }

    @Override
    public void write(JsonWriter jsonWriter, ZvvNightSupplementPass object) throws IOException {
      // A null pass writes a JSON null literal instead of an object.
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("id");
      // Each null member is written as its name plus null, unless the JsonWriter is set not to
      // serialize nulls, in which case the pair is left out.
      if (object.id() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<String> stringAdapter = this.stringAdapter;
        if (stringAdapter == null) {
          this.stringAdapter = stringAdapter = gson.getAdapter(String.class);
        }
        stringAdapter.write(jsonWriter, object.id());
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
      jsonWriter.name("type");
      // For instances built through ZvvNightSupplementPassBase, type and classLevel are never
      // null, so their null branches are not taken for them.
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
      jsonWriter.name("validFrom");
      if (object.validFrom() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<Instant> instantAdapter = this.instantAdapter;
        if (instantAdapter == null) {
          this.instantAdapter = instantAdapter = gson.getAdapter(Instant.class);
        }
        instantAdapter.write(jsonWriter, object.validFrom());
      }
      jsonWriter.name("validTo");
      if (object.validTo() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<Instant> instantAdapter = this.instantAdapter;
        if (instantAdapter == null) {
          this.instantAdapter = instantAdapter = gson.getAdapter(Instant.class);
        }
        instantAdapter.write(jsonWriter, object.validTo());
      }
      jsonWriter.name("createdAt");
      if (object.createdAt() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<Instant> instantAdapter = this.instantAdapter;
        if (instantAdapter == null) {
          this.instantAdapter = instantAdapter = gson.getAdapter(Instant.class);
        }
        instantAdapter.write(jsonWriter, object.createdAt());
      }
      jsonWriter.endObject();
    }

    @Override
    public ZvvNightSupplementPass read(JsonReader jsonReader) throws IOException {
      // A top-level JSON null is consumed and yields null.
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      String id = null;
      String tariffId = null;
      PassType type = null;
      ClassLevel classLevel = null;
      Instant validFrom = null;
      Instant validTo = null;
      Instant createdAt = null;
      // Later duplicates overwrite earlier ones, and keys that do not appear leave their locals
      // null.
      while (jsonReader.hasNext()) {
        String _n = jsonReader.nextName();
        // A key whose value is null is consumed and treated as absent.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_n) {
          
          // This case has no braces, so its local stringAdapter is scoped to the whole switch
          // block; the next case therefore names its local stringAdapter2 to avoid a duplicate
          // declaration.
          case "id":
            TypeAdapter<String> stringAdapter = this.stringAdapter;
            if (stringAdapter == null) {
              this.stringAdapter = stringAdapter = gson.getAdapter(String.class);
            }
            id = stringAdapter.read(jsonReader);
            continue;
          
          case "tariffId": {
            TypeAdapter<String> stringAdapter2 = this.stringAdapter;
            if (stringAdapter2 == null) {
              this.stringAdapter = stringAdapter2 = gson.getAdapter(String.class);
            }
            tariffId = stringAdapter2.read(jsonReader);
            continue;
          }
          
          // The type is kept as read from the JSON; unlike in the factories, it is not forced to
          // ZVV_NIGHT_SUPPLEMENT.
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
          
          case "validFrom": {
            TypeAdapter<Instant> instantAdapter = this.instantAdapter;
            if (instantAdapter == null) {
              this.instantAdapter = instantAdapter = gson.getAdapter(Instant.class);
            }
            validFrom = instantAdapter.read(jsonReader);
            continue;
          }
          
          case "validTo": {
            TypeAdapter<Instant> instantAdapter = this.instantAdapter;
            if (instantAdapter == null) {
              this.instantAdapter = instantAdapter = gson.getAdapter(Instant.class);
            }
            validTo = instantAdapter.read(jsonReader);
            continue;
          }
          
          case "createdAt": {
            TypeAdapter<Instant> instantAdapter = this.instantAdapter;
            if (instantAdapter == null) {
              this.instantAdapter = instantAdapter = gson.getAdapter(Instant.class);
            }
            createdAt = instantAdapter.read(jsonReader);
            continue;
          }
          
          // Unknown keys are skipped whole, including any nested objects and arrays.
          default:
            jsonReader.skipValue();
            break;
        }
      }
      jsonReader.endObject();
      // If type or classLevel was missing or null in the JSON, the base constructor throws
      // NullPointerException here. For example, input {"id":"a"} fails with the message Null type,
      // because type is checked before classLevel.
      return new ZvvNightSupplementPassImpl(id, tariffId, type, classLevel, validFrom, validTo,
          createdAt);
    }

    @Override
    public String toString() {
      return "TypeAdapter(" + "ZvvNightSupplementPass" + ")";
    }

  }
}
