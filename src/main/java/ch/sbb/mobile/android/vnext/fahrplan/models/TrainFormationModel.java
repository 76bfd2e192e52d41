/*
 * Plain mutable holder of the formation shown at one stop: direction, stop name, train groups and
 * two legend lists. Setters store the given list itself and getters return it, so changes a caller
 * makes to a list show up in the model and in the next parcel.
 */
package ch.sbb.mobile.android.vnext.fahrplan.models;

import java.util.List;

/**
 * Formation data for one stop; the lists may be null, and the Parcelable wrapper keeps null
 * distinct from empty.
 */
public class TrainFormationModel {
    private String fahrtrichtung;

    private String haltestelleName;

    /**
     * Written to a parcel after zuggruppen and before legende, which is not the declaration order.
     */
    private List<LegendItemModel> legendOccupancyItems;

    private List<LegendItemModel> legende;

    private List<TrainGroupModel> zuggruppen;

    public String getFahrtrichtung() {
        return fahrtrichtung;
    }

    public String getHaltestelleName() {
        return haltestelleName;
    }

    public List<LegendItemModel> getLegendOccupancyItems() {
        return legendOccupancyItems;
    }

    public List<LegendItemModel> getLegende() {
        return legende;
    }

    public List<TrainGroupModel> getZuggruppen() {
        return zuggruppen;
    }

    public void setFahrtrichtung(String fahrtrichtung) {
        this.fahrtrichtung = fahrtrichtung;
    }

    public void setHaltestelleName(String haltestelleName) {
        this.haltestelleName = haltestelleName;
    }

    public void setLegendOccupancyItems(List<LegendItemModel> legendeOccupancy) {
        this.legendOccupancyItems = legendeOccupancy;
    }

    public void setLegende(List<LegendItemModel> legende) {
        this.legende = legende;
    }

    public void setZuggruppen(List<TrainGroupModel> zuggruppen) {
        this.zuggruppen = zuggruppen;
    }
}
