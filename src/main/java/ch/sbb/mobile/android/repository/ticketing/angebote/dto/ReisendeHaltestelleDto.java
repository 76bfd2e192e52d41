/*
 * Carries a stop id, a departure date and time, fahrart, a promo code, a travel class, the
 * travelers and a list of product ids as mutable fields. produktIds starts as an empty list, while
 * every other field starts null.
 */
package ch.sbb.mobile.android.repository.ticketing.angebote.dto;

import java.util.ArrayList;
import java.util.List;

public class ReisendeHaltestelleDto {
    private String abdatum;
    private String abzeit;
    private String fahrart;
    private String haltestelleId;
    private String promoCode;
    private String travelClass;
    private TravelersDto travelers;
    /**
     * Starts empty, so getProduktIds returns a list on a fresh instance, but setProduktIds can
     * still replace it with null.
     */
    private List<String> produktIds = new ArrayList<>();

    public String getAbdatum() {
        return abdatum;
    }

    public String getAbzeit() {
        return abzeit;
    }

    public String getFahrart() {
        return fahrart;
    }

    public String getHaltestelleId() {
        return haltestelleId;
    }

    /**
     * Returns the live list, so callers that add ids change this object directly.
     */
    public List<String> getProduktIds() {
        return produktIds;
    }

    public String getPromoCode() {
        return promoCode;
    }

    public String getTravelClass() {
        return travelClass;
    }

    public TravelersDto getTravelers() {
        return travelers;
    }

    public void setAbdatum(String abdatum) {
        this.abdatum = abdatum;
    }

    public void setAbzeit(String abzeit) {
        this.abzeit = abzeit;
    }

    public void setFahrart(String fahrart) {
        this.fahrart = fahrart;
    }

    public void setHaltestelleId(String haltestelleId) {
        this.haltestelleId = haltestelleId;
    }

    public void setProduktIds(List<String> produktIds) {
        this.produktIds = produktIds;
    }

    public void setPromoCode(String promoCode) {
        this.promoCode = promoCode;
    }

    public void setTravelClass(String travelClass) {
        this.travelClass = travelClass;
    }

    public void setTravelers(TravelersDto travelers) {
        this.travelers = travelers;
    }
}
