/*
 * Result of a ticket purchase: the authorised amount and currency as strings, the BillettDto list,
 * dossier and process ids, a hint text and a retry delay. All fields are plain bean properties
 * without checks.
 */
package ch.sbb.mobile.android.repository.ticketing.purchase.dto;

import ch.sbb.mobile.android.repository.ticketing.purchasedtickets.dto.BillettDto;

import java.util.List;

public class TicketConfirmationDto {
    private String authorisationAmount;
    private String authorisationCurrency;
    private List<BillettDto> billette;
    private String dossierId;
    private String geschaeftsProzessID;
    private String hinweistext;
    /**
     * Defaults to 1000 ms (one second) when nothing sets it. The setter accepts any int, including
     * zero or negative values.
     */
    private int timeoutInMsBeforeMyAccountBilletteRetry = 1000;

    public String getAuthorisationAmount() {
        return authorisationAmount;
    }

    public String getAuthorisationCurrency() {
        return authorisationCurrency;
    }

    public List<BillettDto> getBillette() {
        // May return null when no list was set. Unlike the lazy getters elsewhere in this package,
        // it does not create an empty list.
        return billette;
    }

    public String getDossierId() {
        return dossierId;
    }

    public String getGeschaeftsProzessID() {
        return geschaeftsProzessID;
    }

    public String getHinweistext() {
        return hinweistext;
    }

    public int getTimeoutInMsBeforeMyAccountBilletteRetry() {
        return timeoutInMsBeforeMyAccountBilletteRetry;
    }

    public void setAuthorisationAmount(String authorisationAmount) {
        this.authorisationAmount = authorisationAmount;
    }

    public void setAuthorisationCurrency(String authorisationCurrency) {
        this.authorisationCurrency = authorisationCurrency;
    }

    public void setBillette(List<BillettDto> billette) {
        this.billette = billette;
    }

    public void setDossierId(String dossierId) {
        this.dossierId = dossierId;
    }

    public void setGeschaeftsProzessID(String geschaeftsProzessID) {
        this.geschaeftsProzessID = geschaeftsProzessID;
    }

    public void setHinweistext(String hinweistext) {
        this.hinweistext = hinweistext;
    }

    public void setTimeoutInMsBeforeMyAccountBilletteRetry(int timeoutInMsBeforeMyAccountBilletteRetry) {
        this.timeoutInMsBeforeMyAccountBilletteRetry = timeoutInMsBeforeMyAccountBilletteRetry;
    }
}
