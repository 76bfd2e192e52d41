/*
 * Extends the connection request from ReisendeVerbindungDto with one extra
 * VerbindungTicketAngebotDto held in angebot, and marks the type as a RefreshDtoI.
 */
package ch.sbb.mobile.android.repository.ticketing.angebote.dto;

public class ReisendeVerbindungAktualisierenDto extends ReisendeVerbindungDto implements RefreshDtoI {

    private VerbindungTicketAngebotDto angebot;

    public VerbindungTicketAngebotDto getAngebot() {
        return angebot;
    }

    public void setAngebot(VerbindungTicketAngebotDto angebot) {
        this.angebot = angebot;
    }
}
