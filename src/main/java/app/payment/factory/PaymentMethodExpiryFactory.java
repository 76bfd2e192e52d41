/*
 * Builds PaymentMethodExpiry values from a month and year through the companion's create method;
 * the static block reads the companion, initializing PaymentMethodExpiry.
 */
package app.payment.factory;

import com.zalririx.sdk.api.domains.user.payment.PaymentMethodExpiry;

public final class PaymentMethodExpiryFactory {

    static {
        // Forces initialization of the companion object.
        PaymentMethodExpiry.Companion companion = PaymentMethodExpiry.Companion;
    }

    public static PaymentMethodExpiry create(int month, int year) {

        return PaymentMethodExpiry.Companion.create(month, year);

    }


}
