/*
 * Value type around a server-issued profile id string, equal when the strings are equal. Its Gson
 * adapter writes the id as a bare JSON string, turns JSON null into a null id and turns a null id
 * into JSON null.
 */
package com.zalririx.sdk.api.domains.user.payment;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Wraps the id the server gives; written as a plain JSON string.
 */
public final class PaymentProfileId {
    private final String value;

    private PaymentProfileId(final String value) {
        // This guard keeps value non-null, which equals and hashCode rely on.
        if (value == null) {
            throw new NullPointerException("Null value");
        }
        this.value = value;
    }

    public static PaymentProfileId create(final String value) {
        return new PaymentProfileId(value);
    }

    public String value() {
        return value;
    }

    public static TypeAdapter<PaymentProfileId> typeAdapter(final Gson gson) {
        return new TypeAdapter<PaymentProfileId>() {
            @Override
            public void write(final JsonWriter out, final PaymentProfileId id) throws IOException {
                if (id == null) {
                    out.nullValue();
                } else {
                    out.value(id.value);
                }
            }

            @Override
            public PaymentProfileId read(final JsonReader in) throws IOException {
                if (in.peek() == JsonToken.NULL) {
                    in.nextNull();
                    return null;
                }
                // A numeric token is accepted too, since nextString returns its text, so 42 gives
                // "42".
                return create(in.nextString());
            }
        };
    }

    @Override
    public boolean equals(final Object o) {
        // Equality needs the same class, so a PaymentMethodId holding the same string is not
        // equal.
        return o instanceof PaymentProfileId && value.equals(((PaymentProfileId) o).value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return "PaymentProfileId{value=" + value + "}";
    }
}
