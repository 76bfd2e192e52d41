/*
 * Describes one article group: an id, a title, a description and an article number, two boolean
 * flags, an optional VerbundInfoDto, a connection message, an ArticlePaymentOptionsDto and a list
 * of ArtikelVarianteDto. It is the middle level of a tree: ReisendeFixpreisAngebote holds groups,
 * each group holds variants, and each variant holds VerbindungTicketAngebotDto offers. Every field
 * is read and written through plain accessors without validation.
 */
package ch.sbb.mobile.android.repository.ticketing.angebote.dto;

import java.util.ArrayList;
import java.util.List;

public class ArtikelGruppeDto {

    /**
     * Starts empty and the getter returns this same list, so variants added through it belong to
     * this group until setArtikelVarianten replaces it.
     */
    private List<ArtikelVarianteDto> artikelVarianten = new ArrayList<>();
    private String groupId;
    private String title;
    private String description;
    /**
     * A primitive long, so an unset article number reads as 0 rather than null, unlike the boxed
     * Long in HaltestelleProductDto.
     */
    private long artikelNr;
    private boolean verbundAboZonenRelevant;
    private boolean hasGruppeFahrartEinfachRetour;

    /**
     * verbund, verbindungsMeldung and zahlungsMoeglichkeiten have no initial value and stay null
     * until set, so check them before use.
     */
    private VerbundInfoDto verbund;
    private String verbindungsMeldung;
    private ArticlePaymentOptionsDto zahlungsMoeglichkeiten;


    public long getArtikelNr() {
        return artikelNr;
    }

    public List<ArtikelVarianteDto> getArtikelVarianten() {
        return artikelVarianten;
    }

    public String getDescription() {
        return description;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getTitle() {
        return title;
    }

    public String getVerbindungsMeldung() {
        return verbindungsMeldung;
    }

    public VerbundInfoDto getVerbund() {
        return verbund;
    }

    public ArticlePaymentOptionsDto getZahlungsMoeglichkeiten() {
        return zahlungsMoeglichkeiten;
    }

    /**
     * With the is prefix added to a field already named has, JavaBeans-style introspection derives
     * the property name hasGruppeFahrartEinfachRetour; renaming either accessor changes that
     * derived name.
     */
    public boolean isHasGruppeFahrartEinfachRetour() {
        return hasGruppeFahrartEinfachRetour;
    }

    public boolean isVerbundAboZonenRelevant() {
        return verbundAboZonenRelevant;
    }

    public void setArtikelNr(long artikelNr) {
        this.artikelNr = artikelNr;
    }

    public void setArtikelVarianten(List<ArtikelVarianteDto> artikelVarianten) {
        this.artikelVarianten = artikelVarianten;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setHasGruppeFahrartEinfachRetour(boolean hasGruppeFahrartEinfachRetour) {
        this.hasGruppeFahrartEinfachRetour = hasGruppeFahrartEinfachRetour;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVerbindungsMeldung(String verbindungsMeldung) {
        this.verbindungsMeldung = verbindungsMeldung;
    }

    public void setVerbund(VerbundInfoDto verbund) {
        this.verbund = verbund;
    }

    public void setVerbundAboZonenRelevant(boolean verbundAboZonenRelevant) {
        this.verbundAboZonenRelevant = verbundAboZonenRelevant;
    }

    public void setZahlungsMoeglichkeiten(ArticlePaymentOptionsDto zahlungsMoeglichkeiten) {
        this.zahlungsMoeglichkeiten = zahlungsMoeglichkeiten;
    }
}
