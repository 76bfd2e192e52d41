/*
 * Callback contract for position-based station results, beacon station results and service errors.
 */
package app.station;

import app.error.ServiceException;

public interface PositionStatusListener {

    void onPositionUpdate(PositionStations stations);

    void onBeaconUpdate(BeaconStations stations);

    void onAnalyticsEvent(ServiceException error);

}
