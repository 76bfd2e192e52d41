/*
 * Keeps an owner's ordered payment methods and maps them to and from JSON with a hand-written Gson
 * adapter. The factory replaces a null list with an empty one, so paymentMethods() never returns
 * null. Element conversion is left to the supplied Gson's adapter for PaymentMethod.
 */
package com.zalririx.sdk.api.domains.user.payment;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * Owner of a billing account with the payment methods in their order: {"paymentMethods": [..]}.
 */
public final class OwnerInfo {
    private final List<PaymentMethod> paymentMethods;

    private OwnerInfo(final List<PaymentMethod> paymentMethods) {
        // A non-null list is kept as the same reference, so the caller's later edits show through.
        this.paymentMethods = paymentMethods == null ? Collections.<PaymentMethod>emptyList() : paymentMethods;
    }

    public static OwnerInfo create(final List<PaymentMethod> paymentMethods) {
        return new OwnerInfo(paymentMethods);
    }

    public List<PaymentMethod> paymentMethods() {
        return paymentMethods;
    }

    public static TypeAdapter<OwnerInfo> typeAdapter(final Gson gson) {
        return new TypeAdapter<OwnerInfo>() {
            // Resolved on every read and write rather than cached in a field.
            private TypeAdapter<List<PaymentMethod>> methods() {
                return gson.getAdapter(new TypeToken<List<PaymentMethod>>() {});
            }

            @Override
            public void write(final JsonWriter out, final OwnerInfo value) throws IOException {
                // A null owner becomes JSON null, the same token that read maps back to null.
                if (value == null) {
                    out.nullValue();
                    return;
                }
                out.beginObject();
                out.name("paymentMethods");
                // The key is always written, so an owner with no methods gives
                // {"paymentMethods":[]}.
                methods().write(out, value.paymentMethods);
                out.endObject();
            }

            @Override
            public OwnerInfo read(final JsonReader in) throws IOException {
                if (in.peek() == JsonToken.NULL) {
                    in.nextNull();
                    return null;
                }
                // Stays null when the key is missing, and create turns that into an empty list, so
                // {} reads as no methods.
                List<PaymentMethod> list = null;
                in.beginObject();
                while (in.hasNext()) {
                    if ("paymentMethods".equals(in.nextName())) {
                        list = methods().read(in);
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
