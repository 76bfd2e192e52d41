package com.cyletec.ui.common.google;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.util.Log;

/**
 * Helper class for facilitating location-related things with Android.
 */
public class LocationHelper {

  /**
   * Access-location-permissions request id, intended to be used as a unique marker for activities
   * launching permission-grant dialogs and where it is implemented the listener for the following
   * result.
   */
  public static final int REQUEST_LOCATION_PERMISSIONS_CODE = 0;

  /**
   * Correct-location-settings request id which is intended to be used as a unique marker for
   * activities launching dialogs for fixing location settings and implementing the listener to
   * handle the result.
   */
  private static final int REQUEST_CORRECT_LOCATION_SETTINGS_CODE = 1;

  private static final String TAG = "LocationHelper";


  /**
   * Indicates whether access to user's location is allowed or not.
   *
   * @param context Context used for the permission check.
   * @return true if the fine location permission is granted
   */
  public static boolean isLocationPermissionGranted(Context context) {
    // Checks only fine location; coarse permission alone yields false.
    return ContextCompat.checkSelfPermission(context,
        Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
  }

  /**
   * @param context Context used to obtain the location service.
   * @return true if any of device's location providers is available
   */
  public static boolean isLocationServiceOn(Context context) {
    // True if either GPS or network provider is enabled; passive or other providers are not
    // considered.
    LocationManager locationManager = (LocationManager) context.getSystemService(
      Context.LOCATION_SERVICE);
    return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
      || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
  }

  /**
   * To be called on activity result processing from the activity which launched request for the
   * device correct location settings. Result {@code resultCode} could be either {@link
   * Activity#RESULT_OK} or {@link Activity#RESULT_CANCELED} both of which makes sense to perform
   * location context retrieval. Note that the request code is needed to match
   * {@link LocationHelper#REQUEST_CORRECT_LOCATION_SETTINGS_CODE}.
   *
   * @param requestCode Request id set when launching the location settings request.
   * @param resultCode  Result code from the corresponding dialog's result.
   */
  public static void onCorrectLocationSettingsResult(int requestCode, int resultCode) {
    // Other request codes are ignored; both outcomes only log and never retry or change settings.
    if (requestCode == REQUEST_CORRECT_LOCATION_SETTINGS_CODE) {
      if (resultCode == Activity.RESULT_OK) {
        Log.w(TAG, "User ALLOW us to change location settings. All settings are satisfied now, process to update");
      } else {
        Log.w(TAG,
          "User DON'T ALLOW us to correct location settings, process to update location but not sure if it OK");
      }
    }
  }

  /**
   * To be called from the subject activity's callback once the dialog for location access
   * permissions has been displayed. Note that the request code is needed to match the one set
   * during the corresponding {@link LocationHelper#showLocationGrantAccessDialog(Activity)} call.
   *
   * @param requestCode  newly added permissions request id set via corresponding
   *                     {@link LocationHelper#showLocationGrantAccessDialog(Activity)} call.
   * @param grantResults results of the permission request computed by the platform.
   */
  public static void onRequestPermissionsResult(
    int requestCode,
    int[] grantResults) {
    if (requestCode == REQUEST_LOCATION_PERMISSIONS_CODE) {
      // An empty results array, which is possible if the request was interrupted, counts as
      // denied; only the first result is read.
      if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
        Log.i(TAG, "permission denied");
      } else {
        Log.i(TAG, "permission satisfied");
      }
    }
  }

  /**
   * Method that requests permissions for user's location. It requests permission for
   * ACCESS_FINE_LOCATION with {@link LocationHelper#REQUEST_LOCATION_PERMISSIONS_CODE} request code
   * set.
   *
   * @param activity Context.
   */
  public static void showLocationGrantAccessDialog(Activity activity) {
    // Asks only for fine location with code 0; the result reaches the activity's callback, which
    // should forward it to onRequestPermissionsResult.
    ActivityCompat.requestPermissions(activity, new String[] { Manifest.permission.ACCESS_FINE_LOCATION },
      REQUEST_LOCATION_PERMISSIONS_CODE);
  }
}
