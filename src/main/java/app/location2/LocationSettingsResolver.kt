package app.location2

import android.app.Activity
import android.content.Context
import android.content.IntentSender
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.tasks.Task
import kotlinx.coroutines.tasks.await

object LocationSettingsResolver {

    /**
     * Request code passed to startResolutionForResult when no launcher is given; the result comes
     * back to the activity under this code.
     */
    private const val REQUEST_CHECK_SETTINGS = 35

    /**
     * The settings check uses the same request LocationService builds for this accuracy, so it
     * tests the settings those updates need.
     */
    private fun buildSettingsTask(
        context: Context,
        accuracy: LocationAccuracy,
    ): Task<LocationSettingsResponse> = LocationService.createLocationRequest(accuracy).let {
        LocationSettingsRequest.Builder()
            .addLocationRequest(it)
            .build()
    }.let {
        LocationServices.getSettingsClient(context)
            .checkLocationSettings(it)
    }

    /**
     * Requests the user to enable location settings.
     *
     * Handles resolvable API exceptions by prompting the user to change their settings.
     * Returns true if settings are already satisfied, false otherwise.
     *
     * @param activity The activity from which to show the resolution dialog.
     * @param launcher Launcher for the resolution; if null, the resolution is started on the activity.
     * @param accuracy Desired location accuracy level.
     * @return True if settings are satisfied, false if user action is required.
     */
    suspend fun requestLocationSettings(
        activity: Activity,
        launcher: ActivityResultLauncher<IntentSenderRequest>?,
        accuracy: LocationAccuracy = LocationAccuracy.HIGH,
    ): Boolean {
        return try {
            buildSettingsTask(activity, accuracy).await()
            true
        } catch (exception: Exception) {
            if (exception is ResolvableApiException) {
                if (launcher == null) {
                    try {
                        // Without a launcher the result reaches the activity's onActivityResult,
                        // not a callback here.
                        exception.startResolutionForResult(activity, REQUEST_CHECK_SETTINGS)
                    } catch (sendEx: IntentSender.SendIntentException) {
                        // The resolution could not be started
                    }
                } else {
                    // With a launcher the outcome arrives in its callback; this call returns false
                    // before the user answers.
                    val request = IntentSenderRequest.Builder(exception.resolution).build()
                    launcher.launch(request)
                }
            }
            false
        }
    }

    /**
     * Checks location settings and prompts the user to enable them if needed.
     *
     * @param activity The activity from which to show the resolution dialog.
     * @param accuracy Desired location accuracy level.
     */
    fun checkAndPromptLocationSettings(activity: Activity, accuracy: LocationAccuracy = LocationAccuracy.HIGH) {
        // Fire and forget: success needs no action and the outcome of the prompt is not reported
        // to the caller.
        buildSettingsTask(activity, accuracy).addOnFailureListener { exception ->
            startResolution(activity, exception)
        }
    }

    private fun startResolution(activity: Activity, exception: Exception) {
        // A failure that cannot be resolved by the user is dropped without a prompt.
        if (exception is ResolvableApiException) {
            try {
                exception.startResolutionForResult(activity, REQUEST_CHECK_SETTINGS)
            } catch (sendEx: IntentSender.SendIntentException) {
                // The resolution could not be started
            }
        }
    }
}
