/*
 * Holds a stop together with a departure date and time, a fahrart string and a list of
 * ArtikelGruppeDto, all read and written through plain getters and setters. The no-argument
 * constructor leaves every field null, including artikelGruppe. The three-argument constructor
 * starts artikelGruppe as an empty ArrayList, so callers can add groups without a null check.
 */
package ch.sbb.mobile.android.repository.ticketing.angebote.dto;

import java.util.ArrayList;
import java.util.List;

public class ReisendeHaltestelleAngeboteDto {

    private HaltestelleVerbundInfoDto haltestelle;
    private String abdatum;
    private String abzeit;
    private String fahrart;

    /**
     * getArtikelGruppe returns this field itself, not a copy, so adding to the returned list
     * changes this object.
     */
    private List<ArtikelGruppeDto> artikelGruppe;

    public ReisendeHaltestelleAngeboteDto() {
    }

    public String getAbdatum() {
        return abdatum;
    }

    public String getAbzeit() {
        return abzeit;
    }


    public List<ArtikelGruppeDto> getArtikelGruppe() {
        return artikelGruppe;
    }

    public String getFahrart() {
        return fahrart;
    }

    public HaltestelleVerbundInfoDto getHaltestelle() {
        return haltestelle;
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

    public void setFahrart(String fahrart) {
        this.fahrart = fahrart;
    }

    public void setHaltestelle(HaltestelleVerbundInfoDto haltestelle) {
        this.haltestelle = haltestelle;
    }

    /**
     * fahrart is not a parameter here and stays null until setFahrart is called.
     */
    public ReisendeHaltestelleAngeboteDto(HaltestelleVerbundInfoDto haltestelle, String abdatum, String abzeit) {
        this.haltestelle = haltestelle;
        this.abdatum = abdatum;
        this.abzeit = abzeit;
        this.artikelGruppe = new ArrayList<>();
    }
}
