/*
 * Holds a departure date and time as strings, a loadOptionalTickets flag and a list of
 * ArtikelGruppeDto groups, each of which holds variants and their offers.
 */
package ch.sbb.mobile.android.repository.ticketing.angebote.dto;

import java.util.ArrayList;
import java.util.List;

public class ReisendeFixpreisAngebote {


    /**
     * A boxed Boolean that starts as FALSE, but the setter accepts null, so use
     * Boolean.TRUE.equals rather than unboxing it.
     */
    private Boolean loadOptionalTickets = Boolean.FALSE;

    private String abdatum;
    private String abzeit;

    private List<ArtikelGruppeDto> artikelGruppe;

    public String getAbdatum() {
        return abdatum;
    }

    public String getAbzeit() {
        return abzeit;
    }


    public List<ArtikelGruppeDto> getArtikelGruppe() {
        return artikelGruppe;
    }

    public Boolean getLoadOptionalTickets() {
        return loadOptionalTickets;
    }

    public void setAbdatum(String abdatum) {
        this.abdatum = abdatum;
    }

    public void setAbzeit(String abzeit) {
        this.abzeit = abzeit;
    }

    public void setArtikelGruppe(List<ArtikelGruppeDto> artikelGruppe) {
        this.artikelGruppe = artikelGruppe;
    }

    public void setLoadOptionalTickets(Boolean loadOptionalTickets) {
        this.loadOptionalTickets = loadOptionalTickets;
    }

    /**
     * The no-argument constructor leaves artikelGruppe null, unlike the two-argument one.
     */
    public ReisendeFixpreisAngebote(){

    }

    /**
     * Sets the date and time and starts an empty group list so groups can be added at once;
     * getArtikelGruppe().isEmpty() is true right after this constructor.
     */
    public ReisendeFixpreisAngebote(String abdatum, String abzeit) {
        this.abdatum = abdatum;
        this.abzeit = abzeit;
        artikelGruppe = new ArrayList<>();
    }
}
