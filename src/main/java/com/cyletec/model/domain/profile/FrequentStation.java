/*
 * Holds a station's ID, name and URL exactly as given to the constructor. The no-argument
 * constructor leaves all three null, and the class has no setters.
 */
package com.cyletec.model.domain.profile;

public class FrequentStation {

    private String stationId;
    private String stationName;
    private String stationURL;

    public FrequentStation() {
    }

    public FrequentStation(String stationId, String stationName, String stationURL) {
        this.stationId = stationId;
        this.stationName = stationName;
        this.stationURL = stationURL;
    }

    public String getStationId() {
        return this.stationId;
    }

    public String getStationName() {
        return this.stationName;
    }

    public String getStationURL() {
        return this.stationURL;
    }
}
