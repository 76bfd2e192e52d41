/*
 * One route variant of an article, holding display texts, flags and a list of ArtikelAngebotModel
 * offers. Most queries filter that list by TravelMode with one shared rule: an offer matches when
 * its mode equals the requested mode, or when its mode is neither ONEWAY nor RETURN. Offers
 * without a one-way or return direction therefore count for either mode. The counting,
 * cheapest-offer and selected-offer lookups build on that filter, and ArtikelGruppeModel calls
 * them per variant. The no-argument constructor tags the instance as ArtikelType.VARIANTE for the
 * shared base class.
 */
package ch.sbb.mobile.android.vnext.ticketing.common.models;

import app.common.types.TravelMode;
import ch.sbb.mobile.android.vnext.ticketing.helper.AngebotComparators;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ArtikelVarianteModel extends AbstractArtikelModel implements Serializable {

    private String infoLine;
    private String mainLine;
    private String price;
    private String subLine;
    private boolean prioReiseweg;
    private boolean displayingAbPrice;
    private String title;
    private boolean isSelected;
    /**
     * Starts empty, so the queries return null, zero or an empty list until setAngebote supplies
     * offers. The setter keeps the caller's list itself.
     */
    private List<ArtikelAngebotModel> angebote = new ArrayList<>();

    public ArtikelVarianteModel() {
        super(ArtikelType.VARIANTE);
    }

    /**
     * Example with travelMode ONEWAY: an offer of mode RETURN is rejected, an offer of mode ONEWAY
     * passes, and an offer whose mode is neither, including null, also passes. With travelMode
     * null, ONEWAY and RETURN offers are rejected and all other offers pass.
     */
    private boolean isSameOrUnknownFahrart(TravelMode travelMode, ArtikelAngebotModel artikelAngebotModel) {
        TravelMode angebotTravelMode = artikelAngebotModel.getTravelMode();
        return travelMode == angebotTravelMode || !(TravelMode.ONEWAY == angebotTravelMode || TravelMode.RETURN == angebotTravelMode);
    }

    /**
     * Keeps the last matching offer, not the first. getAngebotWithFahrartOrUndefinedFahrart uses
     * the same loop; getFirstTicketWithFahrartOrUndefinedFahrart stops at the first match.
     */
    public ArtikelAngebotModel getAngebotWithFahrart(TravelMode travelMode) {
        ArtikelAngebotModel artikelAngebotModel = null;
        for (ArtikelAngebotModel angebot : angebote) {
            if (isSameOrUnknownFahrart(travelMode, angebot)) {
                artikelAngebotModel = angebot;
            }
        }
        return artikelAngebotModel;
    }

    public ArtikelAngebotModel getAngebotWithFahrartOrUndefinedFahrart(TravelMode travelMode) {
        ArtikelAngebotModel artikelAngebotModel = null;
        for (ArtikelAngebotModel angebot : angebote) {
            if (isSameOrUnknownFahrart(travelMode, angebot)) {
                artikelAngebotModel = angebot;
            }
        }
        return artikelAngebotModel;
    }

    public List<ArtikelAngebotModel> getAngebote() {
        return angebote;
    }

    /**
     * Builds a new list in the original order, so callers can change the result without touching
     * the stored offers.
     */
    public List<ArtikelAngebotModel> getAngeboteWithFahrartOrUndefinedFahrart(TravelMode travelMode) {
        List<ArtikelAngebotModel> matchingAngebote = new ArrayList<>();
        for (ArtikelAngebotModel angebot : angebote) {
            if (isSameOrUnknownFahrart(travelMode, angebot)) {
                matchingAngebote.add(angebot);
            }
        }
        return matchingAngebote;
    }

    /**
     * Offers without a price are ignored. Because only a result strictly below zero replaces the
     * current pick, the earliest of several offers the comparator ranks equal is kept. Returns
     * null if no matching offer has a price.
     */
    public ArtikelAngebotModel getCheapestAngebot(TravelMode travelMode) {
        ArtikelAngebotModel cheapestAngebot = null;
        for (ArtikelAngebotModel angebot : getAngeboteWithFahrartOrUndefinedFahrart(travelMode)) {
            if (angebot.getPreis()  != null) {
                if (cheapestAngebot == null || AngebotComparators.COMPARATOR.compare(angebot, cheapestAngebot) < 0) {
                    cheapestAngebot = angebot;
                }
            }
        }
        return cheapestAngebot;
    }

    /**
     * Returns null when no offer passes the travel-mode rule, which includes an empty offer list.
     */
    public ArtikelAngebotModel getFirstTicketWithFahrartOrUndefinedFahrart(TravelMode travelMode) {
        ArtikelAngebotModel artikelAngebotModel = null;
        for (ArtikelAngebotModel angebot : angebote) {
            if (isSameOrUnknownFahrart(travelMode, angebot)) {
                artikelAngebotModel = angebot;
                break;
            }
        }
        return artikelAngebotModel;

    }

    public String getInfoLine() {
        return infoLine;
    }

    public String getMainLine() {
        return mainLine;
    }

    /**
     * Uses the same rule as getAngeboteWithFahrartOrUndefinedFahrart, so the count equals the size
     * of that list without building it.
     */
    public int getNumberOfAngeboteWithFahrartOrUndefinedFahrart(TravelMode travelMode) {
        int numberOfAngebote = 0;
        for (ArtikelAngebotModel angebot : angebote) {
            if (isSameOrUnknownFahrart(travelMode, angebot)) {
                numberOfAngebote += 1;
            }
        }
        return numberOfAngebote;
    }

    public String getPrice() {
        return price;
    }

    /**
     * Only offers that pass the travel-mode filter are checked, so a selected offer of the
     * opposite direction is not returned. The first selected offer in list order wins.
     */
    public ArtikelAngebotModel getSelectedAngebot(TravelMode travelMode) {
        for (ArtikelAngebotModel angebot : getAngeboteWithFahrartOrUndefinedFahrart(travelMode)) {
            if (angebot.isSelected()) {
                return angebot;
            }
        }
        return null;
    }

    public String getSubLine() {
        return subLine;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Same check as getSelectedAngebot, but it only reports whether such an offer exists.
     */
    public boolean hasSelectedAngebot(TravelMode travelMode) {
        for (ArtikelAngebotModel angebot : getAngeboteWithFahrartOrUndefinedFahrart(travelMode)) {
            if (angebot.isSelected()) {
                return true;
            }
        }
        return false;
    }

    public boolean isDisplayingAbPrice() {
        return displayingAbPrice;
    }

    public boolean isPrioReiseweg() {
        return prioReiseweg;
    }

    /**
     * This flag belongs to the variant itself and is kept apart from the offers' own selection
     * flags.
     */
    public boolean isSelected() {
        return isSelected;
    }

    public void setAngebote(List<ArtikelAngebotModel> angebote) {
        this.angebote = angebote;
    }

    public void setDisplayingAbPrice(boolean displayingAbPrice) {
        this.displayingAbPrice = displayingAbPrice;
    }

    public void setInfoLine(String infoLine) {
        this.infoLine = infoLine;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setMainLine(String mainLine) {
        this.mainLine = mainLine;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPrioReiseweg(boolean prioReiseweg) {
        this.prioReiseweg = prioReiseweg;
    }

    public void setSubLine(String subLine) {
        this.subLine = subLine;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
