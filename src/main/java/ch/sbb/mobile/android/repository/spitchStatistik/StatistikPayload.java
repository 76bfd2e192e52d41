/*
 * Bean filled through setters only, with no getters; toString is the one place the three values
 * are read back.
 */
package ch.sbb.mobile.android.repository.spitchStatistik;

/**
 * One voice-timetable search reported to the statistics server: session and the two stations.
 */
public class StatistikPayload {
    private String sessionId;
    private String stationFrom;
    private String stationTo;

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setStationFrom(String stationFrom) {
        this.stationFrom = stationFrom;
    }

    public void setStationTo(String stationTo) {
        this.stationTo = stationTo;
    }

    @Override
    public String toString() {
        // Concatenation prints unset fields as "null", e.g. StatistikPayload{sessionId=null,
        // from=Bern, to=null} after only setStationFrom("Bern").
        return "StatistikPayload{sessionId=" + sessionId + ", from=" + stationFrom + ", to=" + stationTo + "}";
    }
}
