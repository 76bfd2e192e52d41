/*
 * Pairs the concrete UserFeedback value with its Gson adapter for JSON objects holding correct and
 * comment. read starts correct at false and comment at null, fills them from the keys in any order
 * while skipping unknown keys and null values, then calls the constructor, whose parent throws
 * NullPointerException when comment is still null. write handles correct, then comment, fetching
 * the Boolean and String adapters from Gson on first use and caching them.
 */
package com.zalririx.sdk.api.domains.journey;

final class UserFeedbackImpl extends AbstractUserFeedback {
  UserFeedbackImpl(
      boolean correct,
      /**
       * User feedback
       */
      java.lang.String comment) {
    super(correct, comment);
  }

  static final class UserFeedbackTypeAdapter extends com.google.gson.TypeAdapter<UserFeedback> {
    private final com.google.gson.Gson gson;
    private volatile com.google.gson.TypeAdapter<java.lang.Boolean> booleanAdapter;
    private volatile com.google.gson.TypeAdapter<java.lang.String> stringAdapter;

    UserFeedbackTypeAdapter(com.google.gson.Gson gson) {
      this.gson = gson;
    }

    @Override
    public UserFeedback read(com.google.gson.stream.JsonReader jsonReader) throws java.io.IOException {
      if (jsonReader.peek() == com.google.gson.stream.JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      // A missing or null correct key leaves false. The Boolean read below is unboxed on
      // assignment and cannot meet null here, because null tokens are skipped before the switch.
      boolean _field$correct = false;
      java.lang.String _field$comment = null;
      while (jsonReader.hasNext()) {
        java.lang.String _name = jsonReader.nextName();
        if (jsonReader.peek() == com.google.gson.stream.JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "correct":
          {
            com.google.gson.TypeAdapter<java.lang.Boolean> booleanAdapter = this.booleanAdapter;
            if (booleanAdapter == null) {
              booleanAdapter = this.gson.getAdapter(java.lang.Boolean.class);
              this.booleanAdapter = booleanAdapter;
            }
            _field$correct = booleanAdapter.read(jsonReader);
            break;
          }
          
          case "comment":
          {
            com.google.gson.TypeAdapter<java.lang.String> stringAdapter = this.stringAdapter;
            if (stringAdapter == null) {
              stringAdapter = this.gson.getAdapter(java.lang.String.class);
              this.stringAdapter = stringAdapter;
            }
            _field$comment = stringAdapter.read(jsonReader);
            break;
          }
          
          default:
          {
            jsonReader.skipValue();
            break;
          }
        }
      }
      jsonReader.endObject();
      // If the comment key is absent or given as JSON null, this constructor call throws
      // NullPointerException with the message Null comment, so such input fails instead of
      // yielding an object.
      return new UserFeedbackImpl(_field$correct, _field$comment);
    }

    @Override
    public void write(com.google.gson.stream.JsonWriter jsonWriter, UserFeedback object) throws java.io.IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("correct");
      // correct is a primitive, so unlike comment it has no null branch and is always written as
      // true or false.
      com.google.gson.TypeAdapter<java.lang.Boolean> booleanAdapter = this.booleanAdapter;
      if (booleanAdapter == null) {
        booleanAdapter = this.gson.getAdapter(java.lang.Boolean.class);
        this.booleanAdapter = booleanAdapter;
      }
      booleanAdapter.write(jsonWriter, object.correct());
      jsonWriter.name("comment");
      if (object.comment() == null) {
        jsonWriter.nullValue();
      } else {
        com.google.gson.TypeAdapter<java.lang.String> stringAdapter = this.stringAdapter;
        if (stringAdapter == null) {
          stringAdapter = this.gson.getAdapter(java.lang.String.class);
          this.stringAdapter = stringAdapter;
        }
        stringAdapter.write(jsonWriter, object.comment());
      }
      jsonWriter.endObject();
    }

    @Override
    public java.lang.String toString() {
      return ("TypeAdapter(" + "UserFeedback" + ")");
    }
  }
}
