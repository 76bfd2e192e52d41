/*
 * Serializable description of one payment method. It holds the card alias, masked number, card
 * model and acquirer, holder first and last name, expiry month and year, an authorisation
 * reference number and the zahlungsMittelSbbId. The one-argument constructor builds a reference
 * that carries only the id. The deprecated zahlungsmittelTyp field keeps its getter and setter.
 */
package ch.sbb.mobile.android.repository.ticketing.purchase.dto;

import java.io.Serializable;

public class ZahlungsmittelDto implements Serializable {
    private String aliasCC;
    private String authorisationRefNo;
    private String firstName;
    private String lastName;
    private String kartenModel;
    private String kartenModelAcquirer;
    private String maskedNumber;
    /**
     * The expiry month and year are boxed Integers, so they are null until set. No range check is
     * made, so a month outside 1 to 12 or any year is stored as given.
     */
    private Integer expiryMonth;
    private Integer expiryYear;
    private Long zahlungsMittelSbbId;

    /**
     * Still part of the serialized state as a non-transient field. Its getter and setter are
     * deprecated as well.
     */
    @Deprecated
    private String zahlungsmittelTyp;

    public ZahlungsmittelDto() {
    }

    /**
     * Builds an instance that carries only the id. For example, new ZahlungsmittelDto(42L) gives
     * an object whose card details, names and expiry fields are all null.
     */
    public ZahlungsmittelDto(Long zahlungsMittelSbbId) {
        this.zahlungsMittelSbbId = zahlungsMittelSbbId;
    }

    public String getAliasCC() {
        return aliasCC;
    }

    public String getAuthorisationRefNo() {
        return authorisationRefNo;
    }

    public Integer getExpiryMonth() {
        return expiryMonth;
    }

    public Integer getExpiryYear() {
        return expiryYear;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getKartenModel() {
        return kartenModel;
    }

    public String getKartenModelAcquirer() {
        return kartenModelAcquirer;
    }

    public String getLastName() {
        return lastName;
    }

    public String getMaskedNumber() {
        return maskedNumber;
    }

    public Long getZahlungsMittelSbbId() {
        return zahlungsMittelSbbId;
    }

    @Deprecated
    public String getZahlungsmittelTyp() {
        return zahlungsmittelTyp;
    }

    public void setAliasCC(String aliasCC) {
        this.aliasCC = aliasCC;
    }

    public void setAuthorisationRefNo(String authorisationRefNo) {
        this.authorisationRefNo = authorisationRefNo;
    }

    public void setExpiryMonth(Integer expiryMonth) {
        this.expiryMonth = expiryMonth;
    }

    public void setExpiryYear(Integer expiryYear) {
        this.expiryYear = expiryYear;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setKartenModel(String kartenModel) {
        this.kartenModel = kartenModel;
    }

    public void setKartenModelAcquirer(String kartenModelAcquirer) {
        this.kartenModelAcquirer = kartenModelAcquirer;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setMaskedNumber(String maskedNumber) {
        this.maskedNumber = maskedNumber;
    }

    public void setZahlungsMittelSbbId(Long zahlungsMittelSbbId) {
        this.zahlungsMittelSbbId = zahlungsMittelSbbId;
    }

    @Deprecated
    public void setZahlungsmittelTyp(String zahlungsmittelTyp) {
        this.zahlungsmittelTyp = zahlungsmittelTyp;
    }
}
