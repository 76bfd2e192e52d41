/*
 * Holds the details of one trip: its stops, days of operation, service attribute strings, a
 * transport label, realtime messages, a refresh URL string, a virtual-station flag and two legend
 * lists. Four getters (legend items, legend occupancy items, service attributes and stations)
 * store a new empty list when the field is null. They never return null, and calling them changes
 * the object. The two legend lists are not written by the parcel wrapper, so a copy rebuilt from a
 * parcel starts with them null.
 */
package ch.sbb.mobile.android.vnext.fahrplan.models;

import java.util.ArrayList;
import java.util.List;

public class FahrtInformationenModel {
    private List<LegendItemModel> legendOccupancyItems;
    private List<LegendItemModel> legendItems;
    private List<DaysOfOperationModel> verkehrstage;
    /**
     * serviceAttributes, stations and isVirtualStation have package access, and
     * transportBezeichnung is public. Code can therefore assign them directly and skip the
     * getters' null-to-empty handling.
     */
    List<String> serviceAttributes;
    List<FahrtInformationenHaltestelleModel> stations;
    boolean isVirtualStation;
    public TransportBezeichnungModel transportBezeichnung;
    private String refreshUrl;
    private List<RealtimeMeldungModel> realtimeMeldungen;

    /**
     * Leaves every field unset. The parcel reader builds instances through this constructor and
     * then the setters.
     */
    @Deprecated
    public FahrtInformationenModel() {}

    /**
     * Stores each argument as given, without copying lists. A null list stays null until a lazy
     * getter replaces it, and verkehrstage and realtimeMeldungen have no lazy getter.
     */
    public FahrtInformationenModel(List<LegendItemModel> legendOccupancyItems, List<LegendItemModel> legendItems,
                                   List<DaysOfOperationModel> verkehrstage,
                                   TransportBezeichnungModel transportBezeichnung,
                                   List<String> serviceAttributes,
                                   List<FahrtInformationenHaltestelleModel> stations, boolean isVirtualStation,
                                   String refreshUrl, List<RealtimeMeldungModel> realtimeMeldungen) {
        this.legendOccupancyItems = legendOccupancyItems;
        this.legendItems = legendItems;
        this.verkehrstage = verkehrstage;
        this.transportBezeichnung = transportBezeichnung;
        this.serviceAttributes = serviceAttributes;
        this.stations = stations;
        this.isVirtualStation = isVirtualStation;
        this.refreshUrl = refreshUrl;
        this.realtimeMeldungen = realtimeMeldungen;
    }

    public List<LegendItemModel> getLegendItems() {
        // The first call on a null field stores a new ArrayList, so later calls return that same
        // list and anything added to it persists.
        if (legendItems == null) {
            legendItems = new ArrayList<>();
        }
        return legendItems;
    }

    public List<LegendItemModel> getLegendOccupancyItems() {
        if (legendOccupancyItems == null) {
            legendOccupancyItems = new ArrayList<>();
        }
        return legendOccupancyItems;
    }

    public List<RealtimeMeldungModel> getRealtimeMeldungen() {
        return realtimeMeldungen;
    }

    public String getRefreshUrl() {
        return refreshUrl;
    }

    public List<String> getServiceAttributes() {
        if (serviceAttributes == null) {
            serviceAttributes = new ArrayList<>();
        }
        return serviceAttributes;
    }

    public List<FahrtInformationenHaltestelleModel> getStations() {
        if (stations == null) {
            stations = new ArrayList<>();
        }
        return stations;
    }

    public TransportBezeichnungModel getTransportBezeichnung() {
        return transportBezeichnung;
    }

    /**
     * Unlike getStations and getServiceAttributes, this returns null when the field is unset.
     */
    public List<DaysOfOperationModel> getVerkehrstage() {
        return verkehrstage;
    }

    public boolean isVirtualStation() {
        return isVirtualStation;
    }

    public void setRealtimeMeldungen( List<RealtimeMeldungModel> realtimeMeldungen ) {
        this.realtimeMeldungen = realtimeMeldungen;
    }

    public void setRefreshUrl( String refreshUrl ) {
        this.refreshUrl = refreshUrl;
    }

    public void setServiceAttributes( List<String> serviceAttributes ) {
        this.serviceAttributes = serviceAttributes;
    }

    public void setStations( List<FahrtInformationenHaltestelleModel> stations ) {
        this.stations = stations;
    }

    public void setTransportBezeichnung( TransportBezeichnungModel transportBezeichnung ) {
        this.transportBezeichnung = transportBezeichnung;
    }

    public void setVerkehrstage( List<DaysOfOperationModel> verkehrstage ) {
        this.verkehrstage = verkehrstage;
    }

    /**
     * Despite its name, this setter writes the isVirtualStation field.
     */
    public void setVirtualStation( boolean virtualStation ) {
        isVirtualStation = virtualStation;
    }
}
