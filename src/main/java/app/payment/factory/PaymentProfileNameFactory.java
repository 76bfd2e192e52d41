/*
 * Builds PaymentProfileName values through its companion object's create method; the static block
 * reads the companion so PaymentProfileName is initialized on load.
 */
package app.payment.factory;

import com.zalririx.sdk.api.domains.user.payment.PaymentProfileName;

public final class PaymentProfileNameFactory {

    static {
        // Forces initialization of the companion object.
        PaymentProfileName.Companion companion = PaymentProfileName.Companion;
    }

    public static PaymentProfileName create(String paymentProfileName) {

        return PaymentProfileName.Companion.create(paymentProfileName);

    }


}
