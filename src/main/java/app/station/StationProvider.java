/*
 * Lets callers register station listeners, reach both lookup strategies, and find which cached
 * lookup result listed a given station.
 */
package app.station;

import com.zalririx.sdk.api.domains.Station;
import com.zalririx.sdk.internal.domains.AbstractCheckInStationSource;

public interface StationProvider {

    void addListener(StationListener stationListener);

    void removeListener(StationListener stationListener);

    <S extends AbstractCheckInStationSource> S findCheckInSource(Station station);

    BeaconStationStrategy getBeaconStrategy();

    PositionStationStrategy getPositionStrategy();
}
