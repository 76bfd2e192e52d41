/*
 * Holds one variant of an article group: a request kind, three text lines, a priority flag, an
 * optional via number, a package id and the list of VerbindungTicketAngebotDto offers that belong
 * to it. All fields are plain mutable state with matching getters and setters.
 */
package ch.sbb.mobile.android.repository.ticketing.angebote.dto;

import java.util.ArrayList;
import java.util.List;

public class ArtikelVarianteDto {
    private String anfrageArt;

    private String infoLine;
    private String mainLine;
    private String subLine;
    /**
     * A primitive boolean, so it reads false until set.
     */
    private boolean prioReiseweg;
    /**
     * A boxed Integer, so null can mark an absent value. Code that unboxes it to int must check
     * for null first, or it throws a NullPointerException.
     */
    private Integer verbundViaNummer;
    private String angebotpacketID;

    /**
     * Starts empty and the getter returns this same list, so offers added through it stay with
     * this variant until setAngebote replaces the list.
     */
    private List<VerbindungTicketAngebotDto> angebote = new ArrayList<>();

    public String getAnfrageArt() {
        return anfrageArt;
    }

    public List<VerbindungTicketAngebotDto> getAngebote() {
        return angebote;
    }

    public String getAngebotpacketID() {
        return angebotpacketID;
    }

    public String getInfoLine() {
        return infoLine;
    }

    public String getMainLine() {
        return mainLine;
    }

    public String getSubLine() {
        return subLine;
    }

    public Integer getVerbundViaNummer() {
        return verbundViaNummer;
    }

    public boolean isPrioReiseweg() {
        return prioReiseweg;
    }

    public void setAnfrageArt(String anfrageArt) {
        this.anfrageArt = anfrageArt;
    }

    public void setAngebote(List<VerbindungTicketAngebotDto> angebote) {
        this.angebote = angebote;
    }

    public void setAngebotpacketID(String angebotpacketID) {
        this.angebotpacketID = angebotpacketID;
    }

    public void setInfoLine(String infoLine) {
        this.infoLine = infoLine;
    }

    public void setMainLine(String mainLine) {
        this.mainLine = mainLine;
    }

    public void setPrioReiseweg(boolean prioReiseweg) {
        this.prioReiseweg = prioReiseweg;
    }

    public void setSubLine(String subLine) {
        this.subLine = subLine;
    }

    public void setVerbundViaNummer(Integer verbundViaNummer) {
        this.verbundViaNummer = verbundViaNummer;
    }
}
