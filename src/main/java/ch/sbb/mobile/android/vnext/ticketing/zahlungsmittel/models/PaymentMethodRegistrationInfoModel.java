/*
 * Serializable holder for the payment registration data: one merchant id and a list of allowed
 * acquirer strings, read and replaced through plain getters and setters.
 */
package ch.sbb.mobile.android.vnext.ticketing.zahlungsmittel.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PaymentMethodRegistrationInfoModel implements Serializable {

    private List<String> allowedAcquirer;
    private String merchantId;

    /**
     * The list starts empty, so getAllowedAcquirer returns a list even if no setter ran;
     * setAllowedAcquirer stores the given reference itself, and null is accepted.
     */
    public PaymentMethodRegistrationInfoModel() {
        allowedAcquirer = new ArrayList<>();
    }

    public List<String> getAllowedAcquirer() {
        return allowedAcquirer;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setAllowedAcquirer(List<String> allowedAcquirer) {
        this.allowedAcquirer = allowedAcquirer;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }
}
