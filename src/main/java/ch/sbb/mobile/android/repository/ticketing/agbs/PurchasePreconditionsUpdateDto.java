/*
 * Serializable outgoing record of an advertisement decision and a terms update, fixed at
 * construction.
 */
package ch.sbb.mobile.android.repository.ticketing.agbs;

import java.io.Serializable;

public class PurchasePreconditionsUpdateDto implements Serializable {
    private String advertisementDecision;
    private TermsAndConditionsUpdateDto termsAndConditions;

    public PurchasePreconditionsUpdateDto(AgbDecision advertisementDecision, TermsAndConditionsUpdateDto termsAndConditions)
    {
        // Keeps the decision's getName() string rather than the AgbDecision object; a null
        // decision throws NullPointerException here.
        this.advertisementDecision = advertisementDecision.getName();
        this.termsAndConditions = termsAndConditions;
    }
}
