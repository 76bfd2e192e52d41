/*
 * Builds BillingAccountName values through its companion object's create method; the static block
 * reads the companion so BillingAccountName is initialized on load.
 */
package app.payment.factory;

import com.zalririx.sdk.api.domains.user.payment.BillingAccountName;

public final class BillingAccountNameFactory {

    static {
        // Forces initialization of the companion object.
        BillingAccountName.Companion companion = BillingAccountName.Companion;
    }

    public static BillingAccountName create(String billingAccountName) {

        return BillingAccountName.Companion.create(billingAccountName);

    }


}
