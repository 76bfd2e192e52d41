/*
 * Abstract Mastercard payment method that adds a masked card number and an expiry. It has a
 * factory that fixes the type and a static method that returns its Gson adapter.
 */
package com.zalririx.sdk.api.domains.user.payment;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

public abstract class MasterPaymentMethod extends PaymentMethod {
    /**
     * The type is always MASTER_CARD, so callers supply only the alias, masked number and expiry.
     */
    public static MasterPaymentMethod create(final String alias, final String maskedCreditCard, final PaymentMethodExpiry expiry) {
        return new AutoValue_MasterPaymentMethod(PaymentMethodType.MASTER_CARD, alias, maskedCreditCard, expiry);
    }
    @SerializedName ("maskedCreditCard")
    public abstract String maskedCreditCard();
    @SerializedName("expiry")
    public abstract PaymentMethodExpiry expiry();
    public static TypeAdapter<MasterPaymentMethod> typeAdapter(Gson gson) {
        return new AutoValue_MasterPaymentMethod.GsonTypeAdapter(gson);
    }
}
