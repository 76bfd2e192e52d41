/*
 * Wraps a server-issued id string as a value type compared by content. Its Gson adapter writes the
 * bare string and maps JSON null to a null id, and a null id to JSON null.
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
public final class PaymentMethodId {
    private final String value;

    private PaymentMethodId(final String value) {
        // Rejecting null here is what lets equals and hashCode use value without checks.
        if (value == null) {
            throw new NullPointerException("Null value");
        }
        this.value = value;
    }

    public static PaymentMethodId create(final String value) {
        return new PaymentMethodId(value);
    }

    public String value() {
        return value;
    }

    public static TypeAdapter<PaymentMethodId> typeAdapter(final Gson gson) {
        return new TypeAdapter<PaymentMethodId>() {
            @Override
            public void write(final JsonWriter out, final PaymentMethodId id) throws IOException {
                if (id == null) {
                    out.nullValue();
                } else {
                    out.value(id.value);
                }
            }

            @Override
            public PaymentMethodId read(final JsonReader in) throws IOException {
                if (in.peek() == JsonToken.NULL) {
                    in.nextNull();
                    return null;
                }
                // nextString also accepts a JSON number and returns its text, so 123 reads as the
                // id "123".
                return create(in.nextString());
            }
        };
    }

    @Override
    public boolean equals(final Object o) {
        // instanceof is false for null, so equals(null) returns false without a separate check.
        return o instanceof PaymentMethodId && value.equals(((PaymentMethodId) o).value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return "PaymentMethodId{value=" + value + "}";
    }
}
