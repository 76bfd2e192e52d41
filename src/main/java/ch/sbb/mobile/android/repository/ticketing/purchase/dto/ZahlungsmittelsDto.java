/*
 * Carries a payment-method response made of registration info, a list of user roles and a list of
 * payment method aliases. It implements Serializable, so Java serialization of an instance also
 * needs each non-null field value to be serializable.
 */
package ch.sbb.mobile.android.repository.ticketing.purchase.dto;

import java.io.Serializable;
import java.util.List;

public class ZahlungsmittelsDto implements Serializable {

    private PaymentMethodRegistrationInfoDto registrationInfo;
    private List<UserRoleDto> roles;
    private List<ZahlungsmittelDto> zahlungsmittelalias;

    public ZahlungsmittelsDto() {

    }

    public PaymentMethodRegistrationInfoDto getRegistrationInfo() {
        return registrationInfo;
    }

    public List<UserRoleDto> getRoles() {
        return roles;
    }

    public List<ZahlungsmittelDto> getZahlungsmittelalias() {
        return zahlungsmittelalias;
    }

    public void setRegistrationInfo(PaymentMethodRegistrationInfoDto registrationInfo) {
        this.registrationInfo = registrationInfo;
    }

    public void setZahlungsmittelalias(List<ZahlungsmittelDto> zahlungsmittelalias) {
        this.zahlungsmittelalias = zahlungsmittelalias;
    }

    /**
     * Sets only the alias list, so registration info and roles stay null. The caller's list is
     * stored by reference, so changes the caller makes later show through the getter.
     */
    public ZahlungsmittelsDto(List<ZahlungsmittelDto> zahlungsmittelalias) {
        this.zahlungsmittelalias = zahlungsmittelalias;
    }
}
