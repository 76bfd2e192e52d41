package seldelix

import ch.sbb.mobile.android.vnext.common.model.DepartureModel

/**
 * The data which is shown in the departure table.
 *
 * @property stationName   Must not be null. The station name.
 * @property direction     Might be null. The direction of the departures.
 * @property departures    Must not be null. List of departures for this station.
 */
data class DepartureTableData(val stationName: String, val direction: String?, val departures: List<DepartureModel>)
