/*
 * Holds a shopping-cart entry with one connection ticket offer and a flag that lets a past-dated
 * purchase go through; its getters and setters are written by hand.
 */
package ch.sbb.mobile.android.repository.ticketing.angebote.dto;

public class WarenkorbDto {

    /**
     * Starts as false, but the setter accepts null, so the getter can return null.
     */
    private Boolean erlaubtKaufInVergangenheit = false;
    private VerbindungTicketAngebotDto verbindungTicketAngebot;

    public Boolean getErlaubtKaufInVergangenheit() {
        return erlaubtKaufInVergangenheit;
    }

    public VerbindungTicketAngebotDto getVerbindungTicketAngebot() {
        return verbindungTicketAngebot;
    }

    public void setErlaubtKaufInVergangenheit(Boolean erlaubtKaufInVergangenheit) {
        this.erlaubtKaufInVergangenheit = erlaubtKaufInVergangenheit;
    }

    public void setVerbindungTicketAngebot(VerbindungTicketAngebotDto verbindungTicketAngebot) {
        this.verbindungTicketAngebot = verbindungTicketAngebot;
    }

}
