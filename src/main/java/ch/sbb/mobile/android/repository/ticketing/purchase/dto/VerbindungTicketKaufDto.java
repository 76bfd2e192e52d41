/*
 * Request data for buying a ticket. It holds the ZahlungsmittelAuthorisationDto, the buyer's name,
 * first name and email, optional B2BPurchaseDto details and a list of ticket id strings. The
 * fields are filled through setters before the object is read.
 */
package ch.sbb.mobile.android.repository.ticketing.purchase.dto;

import java.util.ArrayList;
import java.util.List;

public class VerbindungTicketKaufDto {

    private ZahlungsmittelAuthorisationDto authorisation;
    private String email;
    private String name;
    private String vorname;

    private B2BPurchaseDto b2bPurchaseDetails;
    private String acceptedAgbVersion;

    /**
     * Starts as an empty list, so it is non-null unless a caller passes null to the setter.
     */
    private List<String> ticketIdsOnClientApp = new ArrayList<>();

    public ZahlungsmittelAuthorisationDto getAuthorisation() {
        return authorisation;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public List<String> getTicketIdsOnClientApp() {
        return ticketIdsOnClientApp;
    }

    public String getVorname() {
        return vorname;
    }

    public void setAuthorisation(ZahlungsmittelAuthorisationDto authorisation) {
        this.authorisation = authorisation;
    }

    public void setB2bPurchaseDetails(B2BPurchaseDto b2bPurchaseDetails) {
        this.b2bPurchaseDetails = b2bPurchaseDetails;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTicketIdsOnClientApp(List<String> ticketIdsOnClientApp) {
        this.ticketIdsOnClientApp = ticketIdsOnClientApp;
    }

    public void setVorname(String vorname) {
        this.vorname = vorname;
    }
}
