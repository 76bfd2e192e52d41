/*
 * Groups a list of ArtikelGruppeDto with a second-position warning text, a loadOptionalTickets
 * flag and the ReisendeVerbindungDto they belong to. The constructor starts artikelGruppe empty.
 * secondPositionWarning and loadOptionalTickets have getters but no setters in this class.
 */
package ch.sbb.mobile.android.repository.ticketing.angebote.dto;

import java.util.ArrayList;
import java.util.List;

public class ReisendeVerbindungAngeboteDto {
    private List<ArtikelGruppeDto> artikelGruppe;

    private String secondPositionWarning;

    private Boolean loadOptionalTickets;

    private ReisendeVerbindungDto reisendeVerbindung;

    public ReisendeVerbindungAngeboteDto() {
        this.artikelGruppe = new ArrayList<>();
    }

    public List<ArtikelGruppeDto> getArtikelGruppe() {
        return artikelGruppe;
    }

    /**
     * The value is boxed, so this returns null when it was never assigned, not false.
     */
    public Boolean getLoadOptionalTickets() {
        return loadOptionalTickets;
    }

    public ReisendeVerbindungDto getReisendeVerbindung() {
        return reisendeVerbindung;
    }

    public String getSecondPositionWarning() {
        return secondPositionWarning;
    }

    public void setArtikelGruppe(List<ArtikelGruppeDto> artikelGruppe) {
        this.artikelGruppe = artikelGruppe;
    }

    public void setReisendeVerbindung(ReisendeVerbindungDto reisendeVerbindung) {
        this.reisendeVerbindung = reisendeVerbindung;
    }
}
