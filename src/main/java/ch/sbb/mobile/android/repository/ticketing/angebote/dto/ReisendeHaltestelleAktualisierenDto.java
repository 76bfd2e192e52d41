/*
 * Adds one VerbindungTicketAngebotDto to the fields inherited from ReisendeHaltestelleDto, and
 * implements RefreshDtoI so it can be passed wherever that marker type is expected.
 */
package ch.sbb.mobile.android.repository.ticketing.angebote.dto;

/**
 * Tickets nachladen.
 */
public class ReisendeHaltestelleAktualisierenDto extends ReisendeHaltestelleDto implements RefreshDtoI {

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
