package app.departures2

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import adapter.StationAdapterItem
import app.connection.section.OccupancyInfo
import app.ui.binding.JourneyInformationStationBinding

/**
 * One stop of a journey: times, delays, platform and occupancy.
 */
class DepartureViewHolder(private val binding: JourneyInformationStationBinding) : RecyclerView.ViewHolder(binding.root) {

    fun bind(item: StationAdapterItem) = with(binding) {
        val station = item.stationItem
        val realtime = station.realtime
        stationNameText.text = station.stationName
        arrivalTimeText.text = station.arrivalTime.orEmpty()
        departureTimeText.text = station.departureTime.orEmpty()
        arrivalDelayText.text = realtime?.arrivalDelay.orEmpty()
        arrivalDelayText.isVisible = !realtime?.arrivalDelay.isNullOrEmpty()
        departureDelayText.text = realtime?.departureDelay.orEmpty()
        departureDelayText.isVisible = !realtime?.departureDelay.isNullOrEmpty()
        platformText.text = station.trackLabel ?: station.track.orEmpty()
        serviceAttributeText.text = station.serviceAttributeText.orEmpty()
        serviceAttributeText.isVisible = station.serviceAttributeText != null
        cancelled.isVisible = realtime?.isCancellation == true
        cancelledText.text = realtime?.cancellationMsg.orEmpty()
        undefinedDelay.isVisible = realtime?.isUndefinedDelay == true
        occupancy.setOccupancyInfo(OccupancyInfo(station.occupancyFirst, station.occupancySecond))
        root.contentDescription = with(station.accessibilityDescriptions) { "${station.stationName} $arrivalTime $departureTime ${track.orEmpty()}" }
    }
}
