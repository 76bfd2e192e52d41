/*
 * Checked ZalririxException subtype that keeps the ZahlungsmittelDto list given at construction
 * and returns that same reference from getPaymentMethods, so a null argument comes back as null.
 */
package ch.sbb.mobile.android.vnext.featureautomaticticketing.zalririx.exception;

import ch.sbb.mobile.android.repository.ticketing.purchase.dto.ZahlungsmittelDto;

import java.util.List;

public class NoPaymentMethodSetException extends ZalririxException {
    private final List<ZahlungsmittelDto> availablePaymentMethods;

    public NoPaymentMethodSetException(List<ZahlungsmittelDto> availablePaymentMethods) {
        this.availablePaymentMethods = availablePaymentMethods;
    }

    public List<ZahlungsmittelDto> getPaymentMethods() {
        return availablePaymentMethods;
    }
}
