/*
 * Provides the concrete tariff pass class and the Gson adapter that converts it to and from a JSON
 * object with the keys id, tariffId, type, classLevel, validFrom, validTo and createdAt. Reading
 * collects each known key into a local variable, then passes all seven to the TariffPassImpl
 * constructor. Writing takes the same values from the TariffPass accessors and writes them in that
 * fixed order. Adapters for the field types are fetched from the Gson instance on first use and
 * cached in the adapter's fields, shared by reads and writes.
 */
package com.zalririx.sdk.api.domains.pass.tariff;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.domains.pass.PassType;
import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.io.IOException;

final class TariffPassImpl extends TariffPassBase {

  /**
   * Adds no state of its own and passes all seven values to TariffPassBase unchanged.
   */
  TariffPassImpl(
      final String id,
      final String tariffId,
      final PassType type,
      final ClassLevel classLevel,
      final Instant validFrom,
      final Instant validTo,
      final Instant createdAt
  ) {
    super(id, tariffId, type, classLevel, validFrom, validTo, createdAt);
  }

  static final class TariffPassTypeAdapter extends TypeAdapter<TariffPass> {

    private final Gson gson;
    /**
     * Cached adapters for the field types, volatile so a value stored by one thread is visible to
     * others. If two threads use this adapter for the first time at once, each may look one up,
     * which only repeats the lookup. idAdapter serves both id and tariffId, and instantAdapter
     * serves all three timestamps.
     */
    private volatile TypeAdapter<String> idAdapter;
    private volatile TypeAdapter<PassType> passTypeAdapter;
    private volatile TypeAdapter<ClassLevel> classLevelAdapter;
    private volatile TypeAdapter<Instant> instantAdapter;

    TariffPassTypeAdapter(final Gson gson) {
      this.gson = gson;
    }

    @Override
    public TariffPass read(final JsonReader in) throws IOException {
      // A JSON null in place of the object yields a null pass rather than an instance with empty
      // fields.
      if (in.peek() == JsonToken.NULL) {
        in.nextNull();
        return null;
      }
      in.beginObject();
      String id = null;
      String tariffId = null;
      PassType type = null;
      ClassLevel classLevel = null;
      Instant validFrom = null;
      Instant validTo = null;
      Instant createdAt = null;
      while (in.hasNext()) {
        final String _name = in.nextName();
        // A key with a null value is consumed and leaves its local at null, the same result as an
        // absent key.
        if (in.peek() == JsonToken.NULL) {
          in.nextNull();
          continue;
        }
        // If a key repeats, the later value overwrites the earlier one; unknown keys have their
        // value skipped so the reader stays positioned at the next name.
        switch (_name) {
          case "id": {
            TypeAdapter<String> _adapter = idAdapter;
            if (_adapter == null) {
              // Copying the volatile field into the local _adapter reads it once, so the call
              // keeps a non-null adapter even if another thread stores one meanwhile.
              idAdapter = _adapter = gson.getAdapter(String.class);
            }
            id = _adapter.read(in);
            break;
          }
          case "tariffId": {
            TypeAdapter<String> _adapter = idAdapter;
            if (_adapter == null) {
              idAdapter = _adapter = gson.getAdapter(String.class);
            }
            tariffId = _adapter.read(in);
            break;
          }
          case "type": {
            TypeAdapter<PassType> _adapter = passTypeAdapter;
            if (_adapter == null) {
              passTypeAdapter = _adapter = gson.getAdapter(PassType.class);
            }
            type = _adapter.read(in);
            break;
          }
          case "classLevel": {
            TypeAdapter<ClassLevel> _adapter = classLevelAdapter;
            if (_adapter == null) {
              classLevelAdapter = _adapter = gson.getAdapter(ClassLevel.class);
            }
            classLevel = _adapter.read(in);
            break;
          }
          case "validFrom": {
            TypeAdapter<Instant> _adapter = instantAdapter;
            if (_adapter == null) {
              instantAdapter = _adapter = gson.getAdapter(Instant.class);
            }
            validFrom = _adapter.read(in);
            break;
          }
          case "validTo": {
            TypeAdapter<Instant> _adapter = instantAdapter;
            if (_adapter == null) {
              instantAdapter = _adapter = gson.getAdapter(Instant.class);
            }
            validTo = _adapter.read(in);
            break;
          }
          case "createdAt": {
            TypeAdapter<Instant> _adapter = instantAdapter;
            if (_adapter == null) {
              instantAdapter = _adapter = gson.getAdapter(Instant.class);
            }
            createdAt = _adapter.read(in);
            break;
          }
          default: {
            in.skipValue();
          }
        }
      }
      in.endObject();
      // Missing or null keys reach the constructor as null; for {"id":"a"} the other six arguments
      // are all null.
      return new TariffPassImpl(
          id,
          tariffId,
          type,
          classLevel,
          validFrom,
          validTo,
          createdAt
      );
    }

    @Override
    public void write(final JsonWriter out, final TariffPass object) throws IOException {
      // A null pass is written as a JSON null, mirroring read.
      if (object == null) {
        out.nullValue();
        return;
      }
      out.beginObject();
      out.name("id");
      final String id = object.id();
      // Null fields are written as explicit JSON nulls; whether the key then appears in the output
      // follows the JsonWriter's serializeNulls setting.
      if (id == null) {
        out.nullValue();
      } else {
        TypeAdapter<String> _adapter = idAdapter;
        if (_adapter == null) {
          idAdapter = _adapter = gson.getAdapter(String.class);
        }
        _adapter.write(out, id);
      }
      out.name("tariffId");
      final String tariffId = object.tariffId();
      if (tariffId == null) {
        out.nullValue();
      } else {
        TypeAdapter<String> _adapter = idAdapter;
        if (_adapter == null) {
          idAdapter = _adapter = gson.getAdapter(String.class);
        }
        _adapter.write(out, tariffId);
      }
      out.name("type");
      final PassType type = object.type();
      if (type == null) {
        out.nullValue();
      } else {
        TypeAdapter<PassType> _adapter = passTypeAdapter;
        if (_adapter == null) {
          passTypeAdapter = _adapter = gson.getAdapter(PassType.class);
        }
        _adapter.write(out, type);
      }
      out.name("classLevel");
      final ClassLevel classLevel = object.classLevel();
      if (classLevel == null) {
        out.nullValue();
      } else {
        TypeAdapter<ClassLevel> _adapter = classLevelAdapter;
        if (_adapter == null) {
          classLevelAdapter = _adapter = gson.getAdapter(ClassLevel.class);
        }
        _adapter.write(out, classLevel);
      }
      out.name("validFrom");
      final Instant validFrom = object.validFrom();
      if (validFrom == null) {
        out.nullValue();
      } else {
        TypeAdapter<Instant> _adapter = instantAdapter;
        if (_adapter == null) {
          instantAdapter = _adapter = gson.getAdapter(Instant.class);
        }
        _adapter.write(out, validFrom);
      }
      out.name("validTo");
      final Instant validTo = object.validTo();
      if (validTo == null) {
        out.nullValue();
      } else {
        TypeAdapter<Instant> _adapter = instantAdapter;
        if (_adapter == null) {
          instantAdapter = _adapter = gson.getAdapter(Instant.class);
        }
        _adapter.write(out, validTo);
      }
      out.name("createdAt");
      final Instant createdAt = object.createdAt();
      if (createdAt == null) {
        out.nullValue();
      } else {
        TypeAdapter<Instant> _adapter = instantAdapter;
        if (_adapter == null) {
          instantAdapter = _adapter = gson.getAdapter(Instant.class);
        }
        _adapter.write(out, createdAt);
      }
      out.endObject();
    }

    @Override
    public String toString() {
      return new StringBuilder("TypeAdapter(")
          .append("TariffPass")
          .append(")")
          .toString();
    }
  }
}
