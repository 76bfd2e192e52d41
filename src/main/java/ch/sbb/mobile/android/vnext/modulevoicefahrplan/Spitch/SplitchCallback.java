/*
 * Receives the recognized origin and destination station names and the recording session id.
 */
package ch.sbb.mobile.android.vnext.modulevoicefahrplan.Spitch;

public abstract class SplitchCallback {

    public abstract void loadStations(String stationFromName, String stationToName, String sessionId);

}
