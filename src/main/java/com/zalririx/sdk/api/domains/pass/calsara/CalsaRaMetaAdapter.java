/*
 * Round-trips a CalsaRaMeta through a JSON object with one member, "type". read collects the type
 * only when it is present and non-null, then builds a single CalsaRaMetaAdapter. write always
 * emits the "type" name, with a JSON null when the meta has no type. Both directions share one
 * PassType delegate, fetched lazily from the Gson passed in at construction.
 */
package com.zalririx.sdk.api.domains.pass.calsara;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.zalririx.sdk.api.domains.pass.PassType;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.io.IOException;

/**
 * Pass meta holding only the pass type.
 */
final class CalsaRaMetaAdapter extends CalsaRaMetaBase {

  /**
   * Passes the type, possibly null, straight to CalsaRaMetaBase.
   */
  CalsaRaMetaAdapter(final PassType type) {
    super(type);
  }

  /**
   * Gson adapter for CalsaRaMeta, reading and writing a single "type" member.
   */
  static final class CalsaRaMetaTypeAdapter extends TypeAdapter<CalsaRaMeta> {

    private final Gson gson;
    /**
     * Filled on first use by read or write; volatile so other threads see a stored adapter, and a
     * race only repeats getAdapter.
     */
    private volatile TypeAdapter<PassType> passTypeAdapter;

    CalsaRaMetaTypeAdapter(final Gson gson) {
      this.gson = gson;
    }

    @Override
    public CalsaRaMeta read(final JsonReader in) throws IOException {
      // A JSON null for the whole object returns null instead of an instance.
      if (in.peek() == JsonToken.NULL) {
        in.nextNull();
        return null;
      }
      in.beginObject();
      PassType type = null;
      // Example: {"type": ..., "extra": 1} reads the type and skips extra, while {} yields a meta
      // whose type is null.
      while (in.hasNext()) {
        final String _name = in.nextName();
        // A null "type" member is skipped, so the meta is built with a null type.
        if (in.peek() == JsonToken.NULL) {
          in.nextNull();
          continue;
        }
        switch (_name) {
          case "type": {
            TypeAdapter<PassType> _adapter = passTypeAdapter;
            if (_adapter == null) {
              passTypeAdapter = _adapter = gson.getAdapter(PassType.class);
            }
            type = _adapter.read(in);
            break;
          }
          // Every key other than "type" is ignored.
          default: {
            in.skipValue();
          }
        }
      }
      // The closing brace is consumed before construction, so the reader ends just past this
      // object.
      in.endObject();
      return new CalsaRaMetaAdapter(type);
    }

    @Override
    public void write(final JsonWriter out, final CalsaRaMeta object) throws IOException {
      if (object == null) {
        out.nullValue();
        return;
      }
      out.beginObject();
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
      out.endObject();
    }

    @Override
    public String toString() {
      return new StringBuilder("TypeAdapter(")
          .append("CalsaRaMeta")
          .append(")")
          .toString();
    }
  }
}
