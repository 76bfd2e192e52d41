/*
 * Adds one VerbindungTicketAngebotDto to the fixed-price request fields inherited from
 * ReisendeFixpreisDto, and implements RefreshDtoI so code expecting that marker type accepts it.
 */
package ch.sbb.mobile.android.repository.ticketing.angebote.dto;

/**
 * Tickets nachladen.
 */
public class ReisendeFixpreisAktualisierenDto extends ReisendeFixpreisDto implements RefreshDtoI {

    /**
     * null until setAngebot is called; nothing here fills it.
     */
    private VerbindungTicketAngebotDto angebot;

    public VerbindungTicketAngebotDto getAngebot() {
        return angebot;
    }

    public void setAngebot(VerbindungTicketAngebotDto angebot) {
        this.angebot = angebot;
    }
}
