/*
 * Keeps a formatted distance between the device's current location and a selected place, exposed
 * as LiveData. updateDistance starts a background collection of high-accuracy locations and reads
 * the selected place on each update. The nested factory supplies the LocationService to new
 * instances.
 */
package plan.maptimetable

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import ch.sbb.mobile.android.vnext.common.dto.PlaceDto
import ch.ubique.geo.location.exceptions.NoLocationException
import com.mapbox.mapboxsdk.geometry.LatLng
import app.ui.helpers.formatDistanceMeters
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.location2.LocationAccuracy
import app.location2.LocationService
import app.tabs.BaseViewModelFactory

class TimetableMapViewModel(private val locationService: LocationService) : ViewModel() {

    companion object {
        private val TAG = TimetableMapViewModel::class.java.simpleName
    }

    private val mutableDitance = MutableLiveData<String>()
    val distance: LiveData<String> = mutableDitance

    private var selectedPlace: PlaceDto? = null
    private var updateJob: Job? = null

    fun updateDistance() {
        // Cancelling the previous job keeps only one location collection running, so repeated
        // calls don't post competing values.
        updateJob?.cancel()
        updateJob = viewModelScope.launch(Dispatchers.IO) {
            try {
                locationService.getLocation(
                        locationAccuracy = LocationAccuracy.HIGH
                ).collect { location ->
                    selectedPlace?.let {
                        val distanceInMeters = LatLng(location.latitude, location.longitude).distanceTo(it.toLatLng()).toFloat()
                        // postValue is needed because this runs on an IO thread, not the main
                        // thread.
                        mutableDitance.postValue(distanceInMeters.formatDistanceMeters())
                    } ?: run {
                        mutableDitance.postValue(null)
                    }
                }
            } catch (e: NoLocationException) {
                Log.e(TAG, e.message, e)
                mutableDitance.postValue(null)
            }
        }
    }

    fun getSelectedPlace(): PlaceDto? {
        return selectedPlace
    }

    fun setSelectedPlace(selectedPlace: PlaceDto?) {
        this.selectedPlace = selectedPlace
    }

    class ViewModelFactory(
        private val locationService: LocationService,
    ) : BaseViewModelFactory<TimetableMapViewModel>() {

        override fun createViewModel(): TimetableMapViewModel {
            return TimetableMapViewModel(locationService)
        }
    }
}
