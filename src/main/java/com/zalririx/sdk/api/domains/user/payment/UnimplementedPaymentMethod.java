/*
 * Payment method whose type is always UNKNOWN; its Gson adapter reads and writes only the alias.
 */
package com.zalririx.sdk.api.domains.user.payment;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

public abstract class UnimplementedPaymentMethod implements PaymentMethod {
    public static TypeAdapter<UnimplementedPaymentMethod> typeAdapter(Gson gson) {
        return new AutoValue_UnimplementedPaymentMethod.GsonTypeAdapter(gson);
    }

    @Override
    public PaymentMethodType getType() {
        return PaymentMethodType.UNKNOWN;
    }
}
