/*
 * Builds ZvvNightSupplementPassInfo values from JSON and writes them back as objects with the keys
 * type, classLevel, tariffId and tariffName. The outer class only passes its four arguments on to
 * ZvvNightSupplementPassInfoBase. The nested adapter reads members in any order into four locals
 * and then builds one instance; on write it emits the four keys in a fixed order. The delegate
 * adapters for PassType, ClassLevel and String come from the Gson instance on first use and stay
 * in volatile fields that read and write share.
 */
package com.zalririx.sdk.api.domains.pass.zvv;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.zalririx.sdk.api.domains.pass.PassType;
import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.io.IOException;

/**
 * Immutable ZVV night supplement pass info value; state and checks live in ZvvNightSupplementPassInfoBase.
 */
final class ZvvNightSupplementPassInfoImpl extends ZvvNightSupplementPassInfoBase {

  ZvvNightSupplementPassInfoImpl(
      final PassType type,
      final ClassLevel classLevel,
      final String tariffId,
      final String tariffName
  ) {
    super(type, classLevel, tariffId, tariffName);
  }

  /**
   * Gson adapter for ZvvNightSupplementPassInfo; it follows the same lazy, per-type adapter caching as the
   * other pass adapters.
   */
  static final class ZvvNightSupplementPassInfoTypeAdapter extends TypeAdapter<ZvvNightSupplementPassInfo> {

    private final Gson gson;
    /**
     * Each cache starts null and is filled by the first read or write that needs it; a race
     * between threads only repeats the lookup, and the later store replaces the earlier one.
     */
    private volatile TypeAdapter<PassType> passTypeAdapter;
    private volatile TypeAdapter<ClassLevel> classLevelAdapter;
    /**
     * Shared by the "tariffId" and "tariffName" fields.
     */
    private volatile TypeAdapter<String> stringAdapter;

    ZvvNightSupplementPassInfoTypeAdapter(final Gson gson) {
      this.gson = gson;
    }

    /**
     * Each occurrence of a key overwrites its local, so when a key repeats, the last non-null one
     * wins. For example {"tariffName":"A","extra":{},"tariffName":"B"} gives tariffName "B", skips
     * the object under extra and leaves type, classLevel and tariffId null.
     */
    @Override
    public ZvvNightSupplementPassInfo read(final JsonReader in) throws IOException {
      if (in.peek() == JsonToken.NULL) {
        in.nextNull();
        return null;
      }
      in.beginObject();
      PassType type = null;
      ClassLevel classLevel = null;
      String tariffId = null;
      String tariffName = null;
      while (in.hasNext()) {
        final String _name = in.nextName();
        // Null members are skipped, leaving the local as null, exactly like a missing key.
        if (in.peek() == JsonToken.NULL) {
          in.nextNull();
          continue;
        }
        switch (_name) {
          case "type": {
            TypeAdapter<PassType> _adapter = passTypeAdapter;
            if (_adapter == null) {
              // The chained assignment stores the fetched adapter in both the field and the local
              // in one step, so this read can use it at once.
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
          case "tariffId": {
            TypeAdapter<String> _adapter = stringAdapter;
            if (_adapter == null) {
              stringAdapter = _adapter = gson.getAdapter(String.class);
            }
            tariffId = _adapter.read(in);
            break;
          }
          case "tariffName": {
            TypeAdapter<String> _adapter = stringAdapter;
            if (_adapter == null) {
              stringAdapter = _adapter = gson.getAdapter(String.class);
            }
            tariffName = _adapter.read(in);
            break;
          }
          // Unrecognised members are consumed with skipValue so the reader stays positioned on the
          // next name.
          default: {
            in.skipValue();
          }
        }
      }
      in.endObject();
      return new ZvvNightSupplementPassInfoImpl(
          type,
          classLevel,
          tariffId,
          tariffName
      );
    }

    /**
     * Pairs each null value with nullValue, and JsonWriter drops that name as well when the
     * writer's serializeNulls is off. Either way, reading the output back gives the same four
     * values, because read treats a null member and an absent one alike.
     */
    @Override
    public void write(final JsonWriter out, final ZvvNightSupplementPassInfo object) throws IOException {
      if (object == null) {
        out.nullValue();
        return;
      }
      out.beginObject();
      out.name("type");
      // Each accessor is called once and its result kept in a local, so the null test and the
      // write see the same value.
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
      out.name("tariffId");
      final String tariffId = object.tariffId();
      if (tariffId == null) {
        out.nullValue();
      } else {
        TypeAdapter<String> _adapter = stringAdapter;
        if (_adapter == null) {
          stringAdapter = _adapter = gson.getAdapter(String.class);
        }
        _adapter.write(out, tariffId);
      }
      out.name("tariffName");
      final String tariffName = object.tariffName();
      if (tariffName == null) {
        out.nullValue();
      } else {
        TypeAdapter<String> _adapter = stringAdapter;
        if (_adapter == null) {
          stringAdapter = _adapter = gson.getAdapter(String.class);
        }
        _adapter.write(out, tariffName);
      }
      out.endObject();
    }

    /**
     * Returns the fixed text TypeAdapter(ZvvNightSupplementPassInfo) and uses no instance state.
     */
    @Override
    public String toString() {
      return new StringBuilder("TypeAdapter(")
          .append("ZvvNightSupplementPassInfo")
          .append(")")
          .toString();
    }
  }
}
