package com.zalririx.sdk.api.domains;

import com.zalririx.sdk.api.domains.user.payment.PaymentMethodType;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Payment provider variant that adds a merchant id, a currency and a list of payment method types
 * to the inherited "type" field. Its static typeAdapter returns a generated Gson adapter so that a
 * Gson configuration can serialize this subclass.
 */
public abstract class DatatransPaymentProvider extends PaymentProvider {

    @SerializedName("merchantId")
    public abstract String merchantId();

    @SerializedName("currency")
    public abstract String currency();

    @SerializedName("paymentMethodTypes")
    public abstract List<PaymentMethodType> paymentMethodTypes();

    public static TypeAdapter<DatatransPaymentProvider> typeAdapter(Gson gson) {
        return new $AutoValue_DatatransPaymentProvider.GsonTypeAdapter(gson);
    }
}
