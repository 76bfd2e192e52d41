/*
 * Holds whether fine location and activity recognition are granted, as two state flows that start
 * at false. They are only updated when refreshPermissionState reads them from the system. The view
 * model never requests permissions itself, so callers must refresh after every change. isComplete
 * combines the two flags.
 */
package bravazo.onboarding

import android.content.Context
import androidx.lifecycle.ViewModel
import app.connection.mapper.DeviceIdentity
import app.permission.LocationPermissionHelper
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine

class BravaZoOnboardingPermissionsViewModel : ViewModel() {

    private val _locationPermissionGranted: MutableStateFlow<Boolean> = MutableStateFlow(
        value = false
    )
    val locationPermissionGranted: StateFlow<Boolean> = _locationPermissionGranted.asStateFlow()

    private val _activityPermissionGranted: MutableStateFlow<Boolean> = MutableStateFlow(
        value = false
    )
    val activityPermissionGranted: StateFlow<Boolean> = _activityPermissionGranted.asStateFlow()

    /**
     * Both sources are state flows that always hold a value, so combine emits immediately,
     * starting with false. For example, location true and activity false gives false.
     */
    val isComplete: Flow<Boolean> = combine(
        locationPermissionGranted,
        activityPermissionGranted
    ) { locationPermission, activityPermission ->
        locationPermission && activityPermission
    }

    /**
     * The activity flag is true before Android 10 (no runtime permission there), otherwise whether
     * activity recognition is granted; the second section and isComplete follow it.
     */
    fun refreshPermissionState(context: Context) {
        _locationPermissionGranted.value = LocationPermissionHelper.hasLocationPermission(
            context = context
        )
        // On Android 9 this is true whether or not the permission is granted.
        _activityPermissionGranted.value = !LocationPermissionHelper.isQOrLater() ||
            DeviceIdentity.hasActivityRecognitionPermission(context = context)
    }
}
