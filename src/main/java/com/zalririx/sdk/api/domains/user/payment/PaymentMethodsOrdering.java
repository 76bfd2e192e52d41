/*
 * Holds a required, ordered list of payment method ids and serializes it as one JSON object
 * through an adapter built from the supplied Gson. The factory rejects a null list, so every
 * instance has a list. The adapter resolves the id-list adapter once and shares it between read
 * and write.
 */
package com.zalririx.sdk.api.domains.user.payment;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.List;

/**
 * The payment methods of a profile in the order the user chose: {"paymentMethodIds": [..]}.
 */
public final class PaymentMethodsOrdering {
    private final List<PaymentMethodId> paymentMethodIds;

    private PaymentMethodsOrdering(final List<PaymentMethodId> paymentMethodIds) {
        if (paymentMethodIds == null) {
            throw new NullPointerException("Null paymentMethodIds");
        }
        // The list is stored as passed, not copied, so later edits by the caller change this
        // ordering.
        this.paymentMethodIds = paymentMethodIds;
    }

    public static PaymentMethodsOrdering create(final List<PaymentMethodId> paymentMethodIds) {
        return new PaymentMethodsOrdering(paymentMethodIds);
    }

    public List<PaymentMethodId> paymentMethodIds() {
        return paymentMethodIds;
    }

    public static TypeAdapter<PaymentMethodsOrdering> typeAdapter(final Gson gson) {
        final TypeAdapter<List<PaymentMethodId>> ids =
                gson.getAdapter(new TypeToken<List<PaymentMethodId>>() {});
        return new TypeAdapter<PaymentMethodsOrdering>() {
            @Override
            public void write(final JsonWriter out, final PaymentMethodsOrdering value) throws IOException {
                out.beginObject();
                out.name("paymentMethodIds");
                ids.write(out, value.paymentMethodIds);
                out.endObject();
            }

            @Override
            public PaymentMethodsOrdering read(final JsonReader in) throws IOException {
                // Stays null if the key is missing, and create then throws NullPointerException,
                // so {} cannot be read.
                List<PaymentMethodId> list = null;
                in.beginObject();
                while (in.hasNext()) {
                    // Other keys are skipped whole; if the key repeats, the last list wins.
                    if ("paymentMethodIds".equals(in.nextName())) {
                        list = ids.read(in);
                    } else {
                        in.skipValue();
                    }
                }
                in.endObject();
                return create(list);
            }
        };
    }
}
