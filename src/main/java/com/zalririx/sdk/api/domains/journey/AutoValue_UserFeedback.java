/*
 * Concrete user feedback holding a boolean correct flag and a comment string, with a Gson adapter
 * that maps it to a JSON object with the keys correct and comment. read defaults correct to false
 * and comment to null, then overwrites each one from the JSON when it is present; write emits both
 * keys.
 */
package com.zalririx.sdk.api.domains.journey;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class AutoValue_UserFeedback extends BaseUserFeedback {

  AutoValue_UserFeedback(
      boolean correct,
      String comment) {
    super(correct, comment);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<UserFeedback> {

    private final TypeAdapter<Boolean> correctAdapter;
    private final TypeAdapter<String> commentAdapter;

    public GsonTypeAdapter(Gson gson) {
      this.correctAdapter = gson.getAdapter(Boolean.class);
      this.commentAdapter = gson.getAdapter(String.class);
    }

    @Override
    public UserFeedback read(JsonReader jsonReader) throws IOException {
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      // The flag is a primitive, so when "correct" is absent or null the result is false;
      // {"comment":"ok"} reads as correct false with comment "ok".
      boolean correct = false;
      String comment = null;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "correct": {
            // Null tokens are skipped above, so Gson's Boolean adapter returns a value here before
            // it is unboxed into the primitive.
            correct = correctAdapter.read(jsonReader);
            break;
          }
          case "comment": {
            comment = commentAdapter.read(jsonReader);
            break;
          }
          default: {
            jsonReader.skipValue();
            break;
          }
        }
      }
      jsonReader.endObject();
      return new AutoValue_UserFeedback(
          correct,
          comment);
    }

    @Override
    public void write(JsonWriter jsonWriter, UserFeedback object) throws IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("correct");
      // The primitive is boxed for the Boolean adapter, so this key is always written as true or
      // false.
      correctAdapter.write(jsonWriter, object.correct());
      jsonWriter.name("comment");
      commentAdapter.write(jsonWriter, object.comment());
      jsonWriter.endObject();
    }
  }

}
