/*
 * Fallback payment provider. Its type accessor always returns UNKNOWN, and typeAdapter gives Gson
 * a generated adapter for this class.
 */
package com.zalririx.sdk.api.domains;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

public abstract class UnimplementedPaymentProvider extends PaymentProvider {

    public static TypeAdapter<UnimplementedPaymentProvider> typeAdapter(Gson gson) {
        return new $AutoValue_UnimplementedPaymentProvider.GsonTypeAdapter(gson);
    }

    @Override
    public PaymentProviderType type() {
        return PaymentProviderType.UNKNOWN;
    }
}
