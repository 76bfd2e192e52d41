/*
 * Converts AmericanExpressPaymentMethod values to and from a JSON object with type, alias,
 * maskedCreditCard and expiry keys. The adapter gets one delegate per field from Gson up front.
 * read fills the four fields from keys in any order and passes them to the concrete constructor,
 * and write emits the four keys in a fixed order. The outer class only forwards its arguments to
 * its superclass.
 */
package com.zalririx.sdk.api.domains.user.payment;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class AutoValue_AmericanExpressPaymentMethod extends AmericanExpressPaymentMethodValue {
    /**
     * The argument order type, alias, maskedCreditCard, expiry must match the call in read.
     * Swapping the two Strings would still compile and would silently exchange their values.
     */
    AutoValue_AmericanExpressPaymentMethod(PaymentMethodType type, String alias, String maskedCreditCard, PaymentMethodExpiry expiry) {
        super(type, alias, maskedCreditCard, expiry);
    }

    public static final class GsonTypeAdapter extends TypeAdapter<AmericanExpressPaymentMethod> {
        private final TypeAdapter<PaymentMethodType> typeAdapter;
        private final TypeAdapter<String> aliasAdapter;
        private final TypeAdapter<String> maskedCreditCardAdapter;
        private final TypeAdapter<PaymentMethodExpiry> expiryAdapter;

        public GsonTypeAdapter(Gson gson) {
            // type and expiry are delegated, so their JSON shape is whatever adapters this Gson
            // has for PaymentMethodType and PaymentMethodExpiry.
            typeAdapter = gson.getAdapter(PaymentMethodType.class);
            aliasAdapter = gson.getAdapter(String.class);
            maskedCreditCardAdapter = gson.getAdapter(String.class);
            expiryAdapter = gson.getAdapter(PaymentMethodExpiry.class);
        }

        @Override
        public AmericanExpressPaymentMethod read(JsonReader jsonReader) throws IOException {
            // A top-level JSON null reads as a null method.
            if (jsonReader.peek() == JsonToken.NULL) {
                jsonReader.nextNull();
                return null;
            }
            jsonReader.beginObject();
            PaymentMethodType tmpType = null;
            String tmpAlias = null;
            String tmpMaskedCreditCard = null;
            PaymentMethodExpiry tmpExpiry = null;

            while (jsonReader.hasNext()) {
                String _name = jsonReader.nextName();
                // Null values are consumed before the switch, which leaves that field null as if
                // its key were absent.
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.nextNull();
                    continue;
                }

                switch (_name) {
                    case "type": {
                        tmpType = typeAdapter.read(jsonReader);
                        break;
                    }
                    case "alias": {
                        tmpAlias = aliasAdapter.read(jsonReader);
                        break;
                    }
                    case "maskedCreditCard": {
                        tmpMaskedCreditCard = maskedCreditCardAdapter.read(jsonReader);
                        break;
                    }
                    case "expiry": {
                        tmpExpiry = expiryAdapter.read(jsonReader);
                        break;
                    }
                    default: {
                        // Keys not listed above are skipped along with their whole value.
                        jsonReader.skipValue();
                    }
                }
            }
            jsonReader.endObject();
            // Keys that were absent are passed on as null; nothing here checks for them.
            return new AutoValue_AmericanExpressPaymentMethod(
                    tmpType,
                    tmpAlias,
                    tmpMaskedCreditCard,
                    tmpExpiry);
        }

        @Override
        public void write(JsonWriter jsonWriter, AmericanExpressPaymentMethod object) throws IOException {
            if (object == null) {
                jsonWriter.nullValue();
                return;
            }
            jsonWriter.beginObject();
            // Keys are written in this fixed order, whatever the order of the input.
            jsonWriter.name("type");
            typeAdapter.write(jsonWriter, object.type());
            jsonWriter.name("alias");
            aliasAdapter.write(jsonWriter, object.alias());
            jsonWriter.name("maskedCreditCard");
            maskedCreditCardAdapter.write(jsonWriter, object.maskedCreditCard());
            jsonWriter.name("expiry");
            expiryAdapter.write(jsonWriter, object.expiry());
            jsonWriter.endObject();
        }
    }
}
