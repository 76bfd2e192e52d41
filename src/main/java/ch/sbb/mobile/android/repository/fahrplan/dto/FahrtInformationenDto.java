/*
 * Mutable bean delivered to FahrplanService.getZuglaufByUrl callbacks and nested in DepartureDto.
 * It holds legends, days of operation, the transport designation, service attributes, stop
 * entries, a virtual flag, a refresh URL and realtime messages. Four list getters never return
 * null. When their field is unset, they create an empty ArrayList and store it, so items added to
 * the returned list stay in this object. The remaining getters return their fields as stored.
 */
package ch.sbb.mobile.android.repository.fahrplan.dto;

import java.util.ArrayList;
import java.util.List;

public class FahrtInformationenDto {
    private List<LegendItemDto> legendItems;
    private List<LegendItemDto> legendOccupancyItems;
    private List<DaysOfOperationDto> verkehrstage;
    private TransportBezeichnungDto transportBezeichnung;
    private List<String> serviceAttributes;
    private List<FahrInformationenHaltestelle> stations;
    private boolean isVirtualStation;
    private String refreshUrl;
    private List<RealtimeMeldungDto> realtimeMeldungen;

    public List<LegendItemDto> getLegendItems() {
        // The new list is stored in the field rather than returned fresh, so later calls hand back
        // the same instance and earlier additions survive.
        if (legendItems == null) legendItems = new ArrayList<>();
        return legendItems;
    }

    public List<LegendItemDto> getLegendOccupancyItems() {
        if (legendOccupancyItems == null) legendOccupancyItems = new ArrayList<>();
        return legendOccupancyItems;
    }

    /**
     * No lazy default here: this returns null when unset, as getVerkehrstage does.
     */
    public List<RealtimeMeldungDto> getRealtimeMeldungen() {
        return realtimeMeldungen;
    }

    public String getRefreshUrl() {
        return refreshUrl;
    }

    public List<String> getServiceAttributes() {
        if (serviceAttributes == null) serviceAttributes = new ArrayList<>();
        return serviceAttributes;
    }

    public List<FahrInformationenHaltestelle> getStations() {
        if (stations == null) stations = new ArrayList<>();
        return stations;
    }

    public TransportBezeichnungDto getTransportBezeichnung() {
        return transportBezeichnung;
    }

    public List<DaysOfOperationDto> getVerkehrstage() {
        return verkehrstage;
    }

    public boolean isVirtualStation() {
        return isVirtualStation;
    }

    public void setRealtimeMeldungen(List<RealtimeMeldungDto> realtimeMeldungen) {
        this.realtimeMeldungen = realtimeMeldungen;
    }

    public void setRefreshUrl(String refreshUrl) {
        this.refreshUrl = refreshUrl;
    }

    /**
     * A null passed here is replaced by a new empty list on the next getServiceAttributes call;
     * setStations behaves the same way with getStations.
     */
    public void setServiceAttributes(List<String> serviceAttributes) {
        this.serviceAttributes = serviceAttributes;
    }

    public void setStations(List<FahrInformationenHaltestelle> stations) {
        this.stations = stations;
    }

    public void setTransportBezeichnung(TransportBezeichnungDto transportBezeichnung) {
        this.transportBezeichnung = transportBezeichnung;
    }

    public void setVerkehrstage(List<DaysOfOperationDto> verkehrstage) {
        this.verkehrstage = verkehrstage;
    }

    public void setVirtualStation(boolean isVirtualStation) {
        this.isVirtualStation = isVirtualStation;
    }

    /**
     * The first two parameters are legendOccupancyItems then legendItems, both
     * List<LegendItemDto>, so swapping them compiles and exchanges the two legends.
     */
    public FahrtInformationenDto(List<LegendItemDto> legendOccupancyItems, List<LegendItemDto> legendItems, List<DaysOfOperationDto> verkehrstage, TransportBezeichnungDto transportBezeichnung, List<String> serviceAttributes, List<FahrInformationenHaltestelle> stations, boolean isVirtualStation, String refreshUrl, List<RealtimeMeldungDto> realtimeMeldungen) {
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

    public FahrtInformationenDto() {
    }
}
