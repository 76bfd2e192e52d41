/*
 * Bundles a definitive price, two reservation ids and the VerbindungTicketAngebotDto the
 * reservation refers to, with plain getters and setters and no checks.
 */
package ch.sbb.mobile.android.repository.ticketing.angebote.dto;

public class TicketReservationDto {

    /**
     * The price is kept as a String, so any parsing or formatting of the amount happens outside
     * this class.
     */
    private String definitivePreisCHF;
    private String platzOrVeloAngebotReservationId;
    private String sparAngebotReservationId;
    private VerbindungTicketAngebotDto verbindungTicketAngebot;

    public String getDefinitivePreisCHF() {
        return definitivePreisCHF;
    }

    public String getPlatzOrVeloAngebotReservationId() {
        return platzOrVeloAngebotReservationId;
    }

    public String getSparAngebotReservationId() {
        return sparAngebotReservationId;
    }

    public VerbindungTicketAngebotDto getVerbindungTicketAngebot() {
        return verbindungTicketAngebot;
    }

    public void setDefinitivePreisCHF(String definitivePreisCHF) {
        this.definitivePreisCHF = definitivePreisCHF;
    }

    public void setPlatzOrVeloAngebotReservationId(String platzOrVeloAngebotReservationId) {
        this.platzOrVeloAngebotReservationId = platzOrVeloAngebotReservationId;
    }

    public void setSparAngebotReservationId(String sparAngebotReservationId) {
        this.sparAngebotReservationId = sparAngebotReservationId;
    }

    /**
     * The parameter is named differently from the field, but it assigns verbindungTicketAngebot.
     */
    public void setVerbindungTicketAngebot(VerbindungTicketAngebotDto ticketAngebot) {
        this.verbindungTicketAngebot = ticketAngebot;
    }
}
