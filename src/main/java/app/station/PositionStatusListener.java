package app.station;

import app.error.ServiceException;

/**
 * Receives station results and request failures, each failure wrapped as a ServiceException.
 */
public interface PositionStatusListener {

    void onStationsLoaded(PositionStations stations);

    void onUpdate(BeaconStations stations);

    void onError(ServiceException error);

}
