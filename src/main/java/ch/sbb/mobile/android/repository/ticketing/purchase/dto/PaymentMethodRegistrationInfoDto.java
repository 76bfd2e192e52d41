/*
 * Serializable bean with a merchant id and a list of allowed acquirer strings. The list starts
 * empty, and the getter returns the stored list itself, so changes made through it affect this
 * object.
 */
package ch.sbb.mobile.android.repository.ticketing.purchase.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PaymentMethodRegistrationInfoDto implements Serializable {
    private String merchantId;
    private List<String> allowedAcquirer = new ArrayList<>();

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
