/*
 * Holds one article group for ticket-offer lists: display texts and flags set through setters,
 * plus a list of ArtikelVarianteModel route variants that each carry their own offers. Queries for
 * the priority variant, the cheapest offer and the selected offer walk that list. They leave the
 * filtering by TravelMode to ArtikelVarianteModel, so the group only decides which variant's
 * answer wins. Wherever a query checks the priority-route flag, a flagged variant takes
 * precedence. As a ListItem it always reports the ARTIKEL_GRUPPE item type, and it is Serializable
 * for Java serialization.
 */
package ch.sbb.mobile.android.vnext.ticketing.common.models;

import ch.sbb.mobile.android.repository.ticketing.angebote.dto.VerbundInfoDto;
import app.common.types.TravelMode;
import ch.sbb.mobile.android.vnext.ticketing.shared.items.ListItem;
import ch.sbb.mobile.android.vnext.ticketing.helper.AngebotComparators;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ArtikelGruppeModel extends AbstractArtikelModel implements ListItem, Serializable {

    private String title;
    private String gueltigAmText;
    private boolean gueltigAmEditable;
    private String description;
    private boolean verbundAboZonenRelevant;
    private boolean reisewegEditable;
    private String mainline;

    private long artikelNr;
    private String groupId;

    private boolean isSelected;
    private ArticlePaymentOptions zahlungsMoeglichkeiten;

    private String selectedPrice;
    private TravelMode selectedTravelMode;

    /**
     * Starts as an empty list, so the queries find nothing until setArtikelVarianten replaces it.
     * The setter keeps the caller's list itself, so later changes to that list are seen here.
     */
    private List<ArtikelVarianteModel> artikelVarianten = new ArrayList<>();
    private boolean displayingAbPrice;
    private boolean hasGruppeFahrartEinfachRetour;
    private AngebotPromotionModel promotion;
    private String verbindungsMeldung;
    private VerbundInfoDto verbund;

    public ArtikelGruppeModel() {}

    /**
     * Counts the variants flagged as priority route. hasOneVarianteOrOnePrioVariante needs the
     * exact count, because two flagged variants must not pass as one.
     */
    private int numberOfPrioReisewege() {
        int numberOfPrioReisewege = 0;
        for (ArtikelVarianteModel variante : artikelVarianten) {
            if (variante.isPrioReiseweg()) {
                numberOfPrioReisewege += 1;
            }
        }
        return numberOfPrioReisewege;
    }

    /**
     * Returns the first variant whose offer list contains the given offer. Matching goes through
     * List.contains and thus ArtikelAngebotModel's equals. Returns null when no variant holds the
     * offer.
     */
    public ArtikelVarianteModel findVarianteThatContainsAngebot(ArtikelAngebotModel angebot) {
        for (ArtikelVarianteModel variante : artikelVarianten) {
            if (variante.getAngebote().contains(angebot)) {
                return variante;
            }
        }
        return null;
    }

    public long getArtikelNr() {
        return artikelNr;
    }

    public List<ArtikelVarianteModel> getArtikelVarianten() {
        return artikelVarianten;
    }

    /**
     * A priority variant's cheapest offer is returned as soon as it is reached, even over cheaper
     * offers of other variants. Example: variant A (not priority) has cheapest offer 20 and
     * variant B (priority) has 30, so the loop returns B's offer. Without a priority variant,
     * every per-variant cheapest offer is collected and the first under
     * AngebotComparators.COMPARATOR is returned; each variant uses the same comparator to pick its
     * own cheapest. Variants with no matching priced offer give null and are skipped, and the
     * method returns null if no candidate remains.
     */
    public ArtikelAngebotModel getCheapestAngebot(TravelMode travelMode) {
        List<ArtikelAngebotModel> allCheapestAngebots = new ArrayList<>();
        for (ArtikelVarianteModel variante : getArtikelVarianten()) {
            ArtikelAngebotModel cheapest = variante.getCheapestAngebot(travelMode);
            if (cheapest != null) {
                if (variante.isPrioReiseweg()) {
                    return cheapest;
                } else {
                    allCheapestAngebots.add(cheapest);
                }
            }
        }
        Collections.sort(allCheapestAngebots, AngebotComparators.COMPARATOR);
        if (allCheapestAngebots.size() > 0) {
            return allCheapestAngebots.get(0);
        } else {
            return null;
        }
    }

    public String getDescription() {
        return description;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGueltigAmText() {
        return gueltigAmText;
    }

    @Override
    public ListItem.ItemType getItemType() {
        return ItemType.ARTIKEL_GRUPPE;
    }

    public String getMainline() {
        return mainline;
    }

    /**
     * Returns the value set through setSelectedPrice; the group has no other price field.
     */
    public String getPrice() {
        return selectedPrice;
    }

    /**
     * The first priority variant is preferred. Otherwise a lone variant counts as the choice. With
     * several variants and none flagged as priority there is no answer, so the method returns
     * null.
     */
    public ArtikelVarianteModel getPrioVariante() {
        for (ArtikelVarianteModel artikelVarianteModel : artikelVarianten) {
            if (artikelVarianteModel.isPrioReiseweg()) {
                return artikelVarianteModel;
            }
        }
        if (artikelVarianten.size() == 1) {
            return artikelVarianten.get(0);
        } else {
            return null;
        }
    }

    public AngebotPromotionModel getPromotion() {
        return promotion;
    }

    /**
     * Returns the selected offer of the first variant that has one for this travel mode. Each
     * variant drops offers of the opposite direction before checking, so a selection made under
     * the other mode is not found.
     */
    public ArtikelAngebotModel getSelectedAngebot(TravelMode selectedTravelMode) {
        for (ArtikelVarianteModel variante : getArtikelVarianten()) {
            ArtikelAngebotModel angebot = variante.getSelectedAngebot(selectedTravelMode);
            if (angebot != null) {
                return angebot;
            }
        }
        return null;
    }

    public TravelMode getSelectedTravelMode() {
        return selectedTravelMode;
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

    public boolean hasOneVarianteOrOnePrioVariante() {
        // True for exactly one variant, or for any number of variants of which exactly one is a
        // priority variant. The null check comes first because setArtikelVarianten can store null.
        return artikelVarianten != null && (artikelVarianten.size() == 1 || numberOfPrioReisewege() == 1);
    }

    public boolean isDisplayingAbPrice() {
        return displayingAbPrice;
    }

    public boolean isGastkaufErlaubt() {
        // Without payment options, guest purchase counts as not allowed.
        return zahlungsMoeglichkeiten != null && zahlungsMoeglichkeiten.isGastkaufErlaubt();
    }

    public boolean isGueltigAmEditable() {
        return gueltigAmEditable;
    }

    public boolean isHasGruppeFahrartEinfachRetour() {
        return hasGruppeFahrartEinfachRetour;
    }

    public boolean isReisewegEditable() {
        return reisewegEditable;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public boolean isVerbundAboZonenRelevant() {
        return verbundAboZonenRelevant;
    }

    public void setArtikelNr(long artikelNr) {
        this.artikelNr = artikelNr;
    }

    public void setArtikelVarianten(List<ArtikelVarianteModel> artikelVarianten) {
        this.artikelVarianten = artikelVarianten;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDisplayingAbPrice(boolean displayingAbPrice) {
        this.displayingAbPrice = displayingAbPrice;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGueltigAmEditable(boolean gueltigAmEditable) {
        this.gueltigAmEditable = gueltigAmEditable;
    }

    public void setGueltigAmText(String gueltigAmText) {
        this.gueltigAmText = gueltigAmText;
    }

    public void setHasGruppeFahrartEinfachRetour(boolean hasGruppeFahrartEinfachRetour) {
        this.hasGruppeFahrartEinfachRetour = hasGruppeFahrartEinfachRetour;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setMainline(String mainline) {
        this.mainline = mainline;
    }

    public void setPromotion(AngebotPromotionModel promotion) {
        this.promotion = promotion;
    }

    public void setReisewegEditable(boolean reisewegEditable) {
        this.reisewegEditable = reisewegEditable;
    }

    public void setSelectedPrice(String selectedPrice) {
        this.selectedPrice = selectedPrice;
    }

    public void setSelectedTravelMode(TravelMode selectedTravelMode) {
        this.selectedTravelMode = selectedTravelMode;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVerbund(VerbundInfoDto verbund) {
        this.verbund = verbund;
    }

    public void setVerbundAboZonenRelevant(boolean verbundAboZonenRelevant) {
        this.verbundAboZonenRelevant = verbundAboZonenRelevant;
    }

    public void setZahlungsMoeglichkeiten(ArticlePaymentOptions zahlungsMoeglichkeiten) {
        this.zahlungsMoeglichkeiten = zahlungsMoeglichkeiten;
    }

}
