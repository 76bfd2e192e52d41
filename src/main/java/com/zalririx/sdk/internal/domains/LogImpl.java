/*
 * Concrete log record plus a hand-written Gson adapter for it. The adapter writes a JSON object
 * with the keys level, tag, message and exception in that order, writing null for absent values,
 * and reads those keys back in any order into a new LogImpl. Delegate adapters for Level, String
 * and Throwable are fetched from the Gson instance on first use and cached in volatile fields, so
 * one adapter instance can serve several threads. A race between threads only repeats the lookup.
 */
package com.zalririx.sdk.internal.domains;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class LogImpl extends AbstractLog {

  /**
   * AbstractLog rejects a null level here.
   */
  LogImpl(
      Level level,
      String tag,
      String message,
      Throwable exception) {
    super(level, tag, message, exception);
  }

  static final class LogTypeAdapter extends com.google.gson.TypeAdapter<Log> {
    private final com.google.gson.Gson gson;
    /**
     * Lazily filled; stays null until the first value of that type is written or read.
     */
    private volatile com.google.gson.TypeAdapter<Level> levelAdapter;
    /**
     * Shared by tag and message.
     */
    private volatile com.google.gson.TypeAdapter<String> stringAdapter;
    private volatile com.google.gson.TypeAdapter<Throwable> throwableAdapter;

    LogTypeAdapter(com.google.gson.Gson gson) {
      this.gson = gson;
    }

    @Override
    public void write(JsonWriter jsonWriter, Log value) throws IOException {
      // A null Log becomes JSON null rather than an empty object.
      if (value == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("level");
      // level() of another Log subclass may return null, and in that case JSON null is written.
      if (value.level() == null) {
        jsonWriter.nullValue();
      } else {
        // Copies the volatile field into a local so it is read once; a null copy triggers the
        // lookup, and the result is stored for later calls.
        com.google.gson.TypeAdapter<Level> levelAdapter = this.levelAdapter;
        if (levelAdapter == null) {
          this.levelAdapter = levelAdapter = gson.getAdapter(Level.class);
        }
        levelAdapter.write(jsonWriter, value.level());
      }
      jsonWriter.name("tag");
      if (value.tag() == null) {
        jsonWriter.nullValue();
      } else {
        com.google.gson.TypeAdapter<String> stringAdapter = this.stringAdapter;
        if (stringAdapter == null) {
          this.stringAdapter = stringAdapter = gson.getAdapter(String.class);
        }
        stringAdapter.write(jsonWriter, value.tag());
      }
      jsonWriter.name("message");
      if (value.message() == null) {
        jsonWriter.nullValue();
      } else {
        com.google.gson.TypeAdapter<String> stringAdapter = this.stringAdapter;
        if (stringAdapter == null) {
          this.stringAdapter = stringAdapter = gson.getAdapter(String.class);
        }
        stringAdapter.write(jsonWriter, value.message());
      }
      jsonWriter.name("exception");
      if (value.exception() == null) {
        jsonWriter.nullValue();
      } else {
        com.google.gson.TypeAdapter<Throwable> throwableAdapter = this.throwableAdapter;
        if (throwableAdapter == null) {
          this.throwableAdapter = throwableAdapter = gson.getAdapter(Throwable.class);
        }
        throwableAdapter.write(jsonWriter, value.exception());
      }
      jsonWriter.endObject();
    }

    @Override
    public Log read(JsonReader jsonReader) throws IOException {
      // JSON null yields a null Log, and consuming the token keeps the reader in position.
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      Level level = null;
      String tag = null;
      String message = null;
      Throwable exception = null;
      jsonReader.beginObject();
      while (jsonReader.hasNext()) {
        String _json_name_ = jsonReader.nextName();
        // A null value is skipped, so its local stays null; a null or missing level then makes the
        // constructor throw NullPointerException.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        // Keys may come in any order; a repeated key overwrites the earlier value.
        switch (_json_name_) {
          case "level": {
            com.google.gson.TypeAdapter<Level> levelAdapter = this.levelAdapter;
            if (levelAdapter == null) {
              this.levelAdapter = levelAdapter = gson.getAdapter(Level.class);
            }
            level = levelAdapter.read(jsonReader);
            continue;
          }
          case "tag": {
            com.google.gson.TypeAdapter<String> stringAdapter = this.stringAdapter;
            if (stringAdapter == null) {
              this.stringAdapter = stringAdapter = gson.getAdapter(String.class);
            }
            tag = stringAdapter.read(jsonReader);
            continue;
          }
          case "message": {
            com.google.gson.TypeAdapter<String> stringAdapter = this.stringAdapter;
            if (stringAdapter == null) {
              this.stringAdapter = stringAdapter = gson.getAdapter(String.class);
            }
            message = stringAdapter.read(jsonReader);
            continue;
          }
          case "exception": {
            com.google.gson.TypeAdapter<Throwable> throwableAdapter = this.throwableAdapter;
            if (throwableAdapter == null) {
              this.throwableAdapter = throwableAdapter = gson.getAdapter(Throwable.class);
            }
            exception = throwableAdapter.read(jsonReader);
            continue;
          }
          // Unknown keys, such as a timestamp, are consumed with skipValue so the loop resumes at
          // the next name.
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      return new LogImpl(
          level,
          tag,
          message,
          exception);
    }

    @Override
    public String toString() {
      return "TypeAdapter(" + "Log" + ")";
    }
  }
}
