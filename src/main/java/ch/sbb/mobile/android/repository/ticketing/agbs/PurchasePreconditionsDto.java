/*
 * Serializable, read-only bundle of an AdvertisementDto and a TermsAndConditionsDto; with no
 * setters, both stay null unless written from outside.
 */
package ch.sbb.mobile.android.repository.ticketing.agbs;

import java.io.Serializable;

public class PurchasePreconditionsDto implements Serializable {

    private AdvertisementDto advertisement;
    private TermsAndConditionsDto termsAndConditions;

    public AdvertisementDto getAdvertisement() {
        return advertisement;
    }

    public TermsAndConditionsDto getTermsAndConditions() {
        return termsAndConditions;
    }
}
