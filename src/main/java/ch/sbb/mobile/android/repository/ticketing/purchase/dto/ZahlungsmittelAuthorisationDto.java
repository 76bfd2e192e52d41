/*
 * Groups the data for authorising a payment: a VerbindungTicketAngebotDto, the
 * ZahlungsmittelAuthorisationDatatransAntwortDto built from query parameters, a process id, and
 * amount, checksum, currency, merchant id, reference number and sign strings. It also holds a
 * split-mode flag and a gastKauf flag. VerbindungTicketKaufDto carries one through
 * setAuthorisation. All fields are plain bean properties without validation.
 */
package ch.sbb.mobile.android.repository.ticketing.purchase.dto;

import ch.sbb.mobile.android.repository.ticketing.angebote.dto.VerbindungTicketAngebotDto;

import java.util.List;

public class ZahlungsmittelAuthorisationDto {

    private VerbindungTicketAngebotDto angebot;
    /**
     * Holds the object built from the query map, including its zahlungsmittel once that has been
     * set on it.
     */
    private ZahlungsmittelAuthorisationDatatransAntwortDto datatransAntwort;
    private String geschaeftsProzessID;

    private String amount;
    private String checksum;
    private String currency;
    private String merchandId;
    private String refno;
    private String sign;
    /**
     * A boxed Boolean that is null until set, so callers that unbox it must handle null as well as
     * true and false.
     */
    private Boolean useSplitMode;
    private List<Long> vorabbuchungsIds;

    /**
     * A primitive flag that defaults to false and stays false unless setGastKauf(true) is called.
     * It can never be null.
     */
    private boolean gastKauf = false;

    public String getAmount() {
        return amount;
    }

    public VerbindungTicketAngebotDto getAngebot() {
        return angebot;
    }

    public String getChecksum() {
        return checksum;
    }

    public String getCurrency() {
        return currency;
    }

    public ZahlungsmittelAuthorisationDatatransAntwortDto getDatatransAntwort() {
        return datatransAntwort;
    }

    public String getGeschaeftsProzessID() {
        return geschaeftsProzessID;
    }

    public String getMerchandId() {
        return merchandId;
    }

    public String getRefno() {
        return refno;
    }

    public String getSign() {
        return sign;
    }

    public Boolean getUseSplitMode() {
        return useSplitMode;
    }

    public boolean isGastKauf() {
        return gastKauf;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setAngebot(VerbindungTicketAngebotDto angebot) {
        this.angebot = angebot;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDatatransAntwort(ZahlungsmittelAuthorisationDatatransAntwortDto datatransAntwort) {
        this.datatransAntwort = datatransAntwort;
    }

    public void setGastKauf(boolean gastKauf) {
        this.gastKauf = gastKauf;
    }

    public void setGeschaeftsProzessID(String geschaeftsProzessID) {
        this.geschaeftsProzessID = geschaeftsProzessID;
    }

    public void setMerchandId(String merchandId) {
        this.merchandId = merchandId;
    }

    public void setRefno(String refno) {
        this.refno = refno;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setUseSplitMode(Boolean useSplitMode) {
        this.useSplitMode = useSplitMode;
    }
}
