/*
 * Converts CalsaRaUserCreationDetails to and from a JSON object of five string fields, one of
 * which holds a token. read collects the fields in any key order, wraps a present token string
 * with CalsaRaToken.create and builds the result through the public CalsaRaUserCreationDetails
 * constructor. write pulls each accessor and writes the token back out as a bare string. The outer
 * class only passes its five strings on to its superclass.
 */
package com.zalririx.sdk.api.domains.user;

import com.zalririx.sdk.api.services.authentication.CalsaRaToken;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class AutoValue_CalsaRaUserCreationDetails extends CalsaRaUserCreationDetailsValue {
    /**
     * Here the token arrives as a plain String and is forwarded with the other four strings in the
     * same order.
     */
    AutoValue_CalsaRaUserCreationDetails(String calsaRaToken, String language, String calsaRaId, String userExtId, String userId) {
        super(calsaRaToken, language, calsaRaId, userExtId, userId);
    }

    /**
     * Gson adapter that maps CalsaRaUserCreationDetails to a flat JSON object of five string
     * keys.
     */
    public static final class GsonTypeAdapter extends TypeAdapter<CalsaRaUserCreationDetails> {
        /**
         * The token also uses a String delegate, so on the wire it is a plain JSON string, not an
         * object.
         */
        private final TypeAdapter<String> calsaRaTokenAdapter;
        private final TypeAdapter<String> languageAdapter;
        private final TypeAdapter<String> calsaRaIdAdapter;
        private final TypeAdapter<String> userExtIdAdapter;
        private final TypeAdapter<String> userIdAdapter;

        public GsonTypeAdapter(Gson gson) {
            calsaRaTokenAdapter = gson.getAdapter(String.class);
            languageAdapter = gson.getAdapter(String.class);
            calsaRaIdAdapter = gson.getAdapter(String.class);
            userExtIdAdapter = gson.getAdapter(String.class);
            userIdAdapter = gson.getAdapter(String.class);
        }

        @Override
        public CalsaRaUserCreationDetails read(JsonReader jsonReader) throws IOException {
            // A JSON null in place of the object gives a null result.
            if (jsonReader.peek() == JsonToken.NULL) {
                jsonReader.nextNull();
                return null;
            }
            jsonReader.beginObject();
            String tmpCalsaRaToken = null;
            String tmpLanguage = null;
            String tmpCalsaRaId = null;
            String tmpUserExtId = null;
            String tmpUserId = null;

            while (jsonReader.hasNext()) {
                String _name = jsonReader.nextName();
                // Explicit nulls are consumed and skipped, so such a field stays null, just like a
                // missing one.
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.nextNull();
                    continue;
                }

                // A duplicated key overwrites the earlier value, so the last one wins.
                switch (_name) {
                    case "calsaRaToken": {
                        tmpCalsaRaToken = calsaRaTokenAdapter.read(jsonReader);
                        break;
                    }
                    case "language": {
                        tmpLanguage = languageAdapter.read(jsonReader);
                        break;
                    }
                    case "calsaRaId": {
                        tmpCalsaRaId = calsaRaIdAdapter.read(jsonReader);
                        break;
                    }
                    case "userExtId": {
                        tmpUserExtId = userExtIdAdapter.read(jsonReader);
                        break;
                    }
                    case "userId": {
                        tmpUserId = userIdAdapter.read(jsonReader);
                        break;
                    }
                    default: {
                        // Unrecognised keys have their value skipped in full, nested structures
                        // included.
                        jsonReader.skipValue();
                    }
                }
            }
            // After the closing brace is consumed, only a non-null token string goes through
            // CalsaRaToken.create. A missing or null token therefore reaches the constructor as
            // null, and create is never called with null.
            jsonReader.endObject();
            // Arguments follow the constructor order: token, language, calsaRaId, userExtId,
            // userId. Reordering the last four silently swaps values, because they have the same type.
            return new CalsaRaUserCreationDetails(
                    tmpCalsaRaToken == null ? null : CalsaRaToken.create(tmpCalsaRaToken),
                    tmpLanguage,
                    tmpCalsaRaId,
                    tmpUserExtId,
                    tmpUserId);
        }

        @Override
        public void write(JsonWriter jsonWriter, CalsaRaUserCreationDetails object) throws IOException {
            if (object == null) {
                jsonWriter.nullValue();
                return;
            }
            jsonWriter.beginObject();
            jsonWriter.name("calsaRaToken");
            // calsaRaToken() goes through the String delegate, so it is written as the raw token
            // string that read expects to wrap again.
            calsaRaTokenAdapter.write(jsonWriter, object.calsaRaToken());
            jsonWriter.name("language");
            languageAdapter.write(jsonWriter, object.language());
            jsonWriter.name("calsaRaId");
            calsaRaIdAdapter.write(jsonWriter, object.calsaRaId());
            jsonWriter.name("userExtId");
            userExtIdAdapter.write(jsonWriter, object.userExtId());
            jsonWriter.name("userId");
            userIdAdapter.write(jsonWriter, object.userId());
            jsonWriter.endObject();
        }
    }
}
