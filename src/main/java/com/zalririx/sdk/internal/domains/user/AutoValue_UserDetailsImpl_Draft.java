/*
 * Converts UserDetailsImpl.Draft, a two-field value holding phone and language, to and from a JSON
 * object with those keys. read starts both fields at null, overwrites each from a present non-null
 * value, skips everything else and builds the Draft at the end. write always emits both keys,
 * phone first.
 */
package com.zalririx.sdk.internal.domains.user;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class AutoValue_UserDetailsImpl_Draft extends $AutoValue_UserDetailsImpl_Draft {

  AutoValue_UserDetailsImpl_Draft(
      String phone,
      String language) {
    super(phone, language);
  }

  /**
   * The declared type is UserDetailsImpl.Draft, but every instance built by read is an
   * AutoValue_UserDetailsImpl_Draft.
   */
  public static final class GsonTypeAdapter extends TypeAdapter<UserDetailsImpl.Draft> {
    private final TypeAdapter<String> phoneAdapter;
    private final TypeAdapter<String> languageAdapter;
    
    public GsonTypeAdapter(Gson gson) {
      this.phoneAdapter = gson.getAdapter(String.class);
        this.languageAdapter = gson.getAdapter(String.class);
      }
    @Override
    public UserDetailsImpl.Draft read(JsonReader reader) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
        return null;
      }
      reader.beginObject();
        String phone = null;
        String language = null;
      while (reader.hasNext()) {
        String _name = reader.nextName();
        if (reader.peek() == JsonToken.NULL) {
          reader.nextNull();
          continue;
        }
        switch (_name) {
          case "phone": 
            phone = this.phoneAdapter.read(reader);
          break;
          case "language": 
            language = this.languageAdapter.read(reader);
          break;
          // Other keys, such as firstName or email from a full user details payload, are dropped
          // here, so reading a full record yields a Draft with only phone and language.
          default:
            reader.skipValue();
          break;
        }
      }
      reader.endObject();
      return new AutoValue_UserDetailsImpl_Draft(phone, language);
    }
    @Override
    public void write(JsonWriter writer, UserDetailsImpl.Draft object) throws IOException {
      if (object == null) {
        writer.nullValue();
        return;
      }
      writer.beginObject();
      writer.name("phone");
        phoneAdapter.write(writer, object.phone());
        writer.name("language");
        languageAdapter.write(writer, object.language());
        writer.endObject();
      }
    }
  
}
