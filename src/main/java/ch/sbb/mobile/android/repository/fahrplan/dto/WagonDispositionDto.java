/*
 * Describes a single wagon of a train as a mutable bean: its type, number, sector, a list of
 * service-attribute strings and a Belegung occupancy. All fields start as null, and the accessors
 * pass references through unchanged.
 */
package ch.sbb.mobile.android.repository.fahrplan.dto;

import java.util.List;

public class WagonDispositionDto {

    private String wagenType;
    private String wagennummer;
    private String sektor;
    private List<String> serviceAttributes;
    private Belegung occupancy;

    public Belegung getOccupancy() {
        return occupancy;
    }

    public void setOccupancy(Belegung occupancy) {
        this.occupancy = occupancy;
    }

    /**
     * Returns the stored list itself, so changes to it alter this wagon's data.
     */
    public List<String> getServiceAttributes() {
        return serviceAttributes;
    }

    public void setServiceAttributes(List<String> serviceAttributes) {
        this.serviceAttributes = serviceAttributes;
    }

    public String getSektor() {
        return sektor;
    }

    public void setSektor(String sektor) {
        this.sektor = sektor;
    }

    public String getWagenType() {
        return wagenType;
    }

    public void setWagenType(String wagenType) {
        this.wagenType = wagenType;
    }

    public String getWagennummer() {
        return wagennummer;
    }

    public void setWagennummer(String wagennummer) {
        this.wagennummer = wagennummer;
    }
}
