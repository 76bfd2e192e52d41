/*
 * Receives nearby-station snapshots and service errors raised during station lookups.
 */
package app.station;

import app.error.ServiceException;

public interface StationListener {

    void onStationsChanged(AuthStateChange stationsChange);

    void onAnalyticsEvent(ServiceException serviceException);

}
