/*
 * Maps ByjunoPaymentMethod values onto a two-key JSON object, type and alias, and back again. read
 * gathers both values in either key order and builds the concrete class, while write emits type
 * and then alias. The outer class just forwards its two arguments to its superclass.
 */
package com.zalririx.sdk.api.domains.user.payment;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class AutoValue_ByjunoPaymentMethod extends ByjunoPaymentMethodValue {
    AutoValue_ByjunoPaymentMethod(PaymentMethodType type, String alias) {
        super(type, alias);
    }

    public static final class GsonTypeAdapter extends TypeAdapter<ByjunoPaymentMethod> {
        private final TypeAdapter<PaymentMethodType> typeAdapter;
        private final TypeAdapter<String> aliasAdapter;

        public GsonTypeAdapter(Gson gson) {
            // type goes through Gson's adapter for PaymentMethodType, so its JSON form depends on
            // what that Gson has registered.
            typeAdapter = gson.getAdapter(PaymentMethodType.class);
            aliasAdapter = gson.getAdapter(String.class);
        }

        @Override
        public ByjunoPaymentMethod read(JsonReader jsonReader) throws IOException {
            // A JSON null for the whole value returns null.
            if (jsonReader.peek() == JsonToken.NULL) {
                jsonReader.nextNull();
                return null;
            }
            jsonReader.beginObject();
            PaymentMethodType tmpType = null;
            String tmpAlias = null;

            while (jsonReader.hasNext()) {
                String _name = jsonReader.nextName();
                // An explicit null is consumed and leaves the field null, the same as a missing
                // key.
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.nextNull();
                    continue;
                }

                // A repeated key overwrites the earlier value.
                switch (_name) {
                    case "type": {
                        tmpType = typeAdapter.read(jsonReader);
                        break;
                    }
                    case "alias": {
                        tmpAlias = aliasAdapter.read(jsonReader);
                        break;
                    }
                    default: {
                        // Other keys are skipped along with their full value.
                        jsonReader.skipValue();
                    }
                }
            }
            jsonReader.endObject();
            // Absent or null keys reach the constructor as null.
            return new AutoValue_ByjunoPaymentMethod(
                    tmpType,
                    tmpAlias);
        }

        @Override
        public void write(JsonWriter jsonWriter, ByjunoPaymentMethod object) throws IOException {
            // A null object becomes JSON null, which matches read.
            if (object == null) {
                jsonWriter.nullValue();
                return;
            }
            jsonWriter.beginObject();
            jsonWriter.name("type");
            typeAdapter.write(jsonWriter, object.type());
            jsonWriter.name("alias");
            aliasAdapter.write(jsonWriter, object.alias());
            jsonWriter.endObject();
        }
    }
}
