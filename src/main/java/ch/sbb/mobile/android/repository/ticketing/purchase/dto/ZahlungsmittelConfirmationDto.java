/*
 * Holds a merchant id string and a list of ZahlungsmittelDto entries. The no-argument constructor
 * leaves both fields null. The list constructor sets only the list, so the merchant id stays null.
 * getZahlungsmittelalias returns null when no list has been set, because it has no lazy empty
 * list.
 */
package ch.sbb.mobile.android.repository.ticketing.purchase.dto;

import java.util.List;

public class ZahlungsmittelConfirmationDto {
    private String kreditkarteAliasMerchandId;
    private List<ZahlungsmittelDto> zahlungsmittelalias;

    public ZahlungsmittelConfirmationDto() {
    }

    public String getKreditkarteAliasMerchandId() {
        return kreditkarteAliasMerchandId;
    }

    public List<ZahlungsmittelDto> getZahlungsmittelalias() {
        return zahlungsmittelalias;
    }

    public void setKreditkarteAliasMerchandId(String kreditkarteAliasMerchandId) {
        this.kreditkarteAliasMerchandId = kreditkarteAliasMerchandId;
    }

    public void setZahlungsmittelalias(List<ZahlungsmittelDto> zahlungsmittelalias) {
        this.zahlungsmittelalias = zahlungsmittelalias;
    }


    public ZahlungsmittelConfirmationDto(List<ZahlungsmittelDto> zahlungsmittelalias) {
        this.zahlungsmittelalias = zahlungsmittelalias;
    }
}
