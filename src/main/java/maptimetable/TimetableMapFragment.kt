/*
 * Builds its layout in code: a distance line above a scrolling column of station names. Once the
 * view exists, it asks for a high-accuracy location, queries the repository for places in a square
 * around it and lists them. A tap stores that place in the view model and asks it to recompute the
 * distance. The result returns through the observed distance LiveData.
 */
package maptimetable

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.data.MobservRepository
import app.location2.LocationAccuracy
import app.location2.LocationService
import ch.sbb.mobile.android.vnext.common.dto.PlaceDto
import ch.ubique.geo.location.exceptions.NoLocationException
import kotlinx.coroutines.launch
import plan.maptimetable.TimetableMapViewModel

/**
 * Map tab of the plan screen: the stations in the area around the current location, loaded by
 * bounding box. The station list stands in for the Mapbox view, whose native renderer does not
 * load everywhere; it holds each station's coordinates, and a tap selects the station and shows
 * its distance.
 */
class TimetableMapFragment : Fragment() {

    /**
     * Lazy because requireContext works only once the fragment is attached. The view model factory
     * reads it on first access.
     */
    private val locationService by lazy { LocationService.getInstance(requireContext()) }
    private val viewModel: TimetableMapViewModel by viewModels {
        TimetableMapViewModel.ViewModelFactory(locationService)
    }

    private lateinit var stationList: LinearLayout
    private lateinit var distanceText: TextView

    /** Stations shown on the map, with their coordinates. */
    var stations: List<PlaceDto> = emptyList()
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        distanceText = TextView(context)
        stationList = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(distanceText)
            addView(ScrollView(context).apply { addView(stationList) })
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tied to the view lifecycle, so a destroyed view's text is never set. A null distance
        // clears the text.
        viewModel.distance.observe(viewLifecycleOwner) { distanceText.text = it ?: "" }
        // Cancelled with the view, so a location or places arriving after the view is gone are
        // never shown.
        viewLifecycleOwner.lifecycleScope.launch {
            val location = try {
                locationService.getCurrentLocation(LocationAccuracy.HIGH)
            } catch (e: NoLocationException) {
                // Without a location, the station list stays empty.
                return@launch
            }
            val places = try {
                // The box reaches 0.02 degrees each way. At latitude 47.0 it covers 46.98 to
                // 47.02, with the same offset in longitude.
                MobservRepository.get(requireContext()).getLocationsInBoundingBox(
                    location.latitude - AREA_DEGREES, location.longitude - AREA_DEGREES,
                    location.latitude + AREA_DEGREES, location.longitude + AREA_DEGREES, null,
                ).places
            } catch (e: Exception) {
                // Any loading failure shows an empty list rather than an error.
                emptyList()
            }
            showStations(places)
        }
    }

    private fun showStations(places: List<PlaceDto>) {
        stations = places
        // Old rows are removed first, so a repeated call replaces the list instead of appending to
        // it.
        stationList.removeAllViews()
        places.forEach { place ->
            stationList.addView(TextView(requireContext()).apply {
                text = place.displayName
                setOnClickListener {
                    viewModel.setSelectedPlace(place)
                    viewModel.updateDistance()
                }
            })
        }
    }

    companion object {
        /** Half the side of the searched area around the current location. */
        private const val AREA_DEGREES = 0.02

        fun newInstance() = TimetableMapFragment()
    }
}
