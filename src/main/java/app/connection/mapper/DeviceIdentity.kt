/*
 * Answers device questions from one shared object: location permission and switch state, API
 * level, test environment, install history and a User-Agent string. Most checks read the platform
 * on every call. Only the User-Agent is stored once built, in a field that lasts as long as the
 * process.
 */
package app.connection.mapper

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import android.provider.Settings
import androidx.core.content.ContextCompat
import app.extensions.stripAccents
import ch.sbb.mobile.android.vnext.common.features.FeatureAwareApplication

object DeviceIdentity {

  private var cachedUserAgent: String? = null

  @Suppress("DEPRECATION")
  fun isLocationEnabled2(context: Context): Boolean {
    // From API 28 the LocationManager flag is read. Before that, the secure LOCATION_MODE setting
    // is used, and 0 (off) or an absent value counts as disabled.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
      locationManager.isLocationEnabled
    } else {
      Settings.Secure.getInt(context.contentResolver, Settings.Secure.LOCATION_MODE, 0) != 0
    }
  }

  /**
   * True only when the build fingerprint is exactly "robolectric".
   */
  fun isRobolectric(): Boolean = "robolectric" == Build.FINGERPRINT

  private fun hasPermission(context: Context, permission: String): Boolean =
    ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

  /**
   * User-Agent built from the application, model, manufacturer and release, cached after the first call
   *
   * @param context used to reach the application
   * @return the filtered string for User-Agent usage
   */
  fun getUserAgent(context: Context): String =
    cachedUserAgent ?: buildUserAgent(context)

  /**
   * Requires the application to be a FeatureAwareApplication, otherwise the cast throws. The
   * result looks like "ExampleRailApp/<deepLink> Android/13 (Maker;Model)", with each Build value
   * passed through stripAccents. It is stored so that getUserAgent skips this on later calls, even
   * for another context.
   */
  private fun buildUserAgent(context: Context): String {
    val featureAwareApplication = context.applicationContext as FeatureAwareApplication
    val deepLinkFlavor = featureAwareApplication.deepLink
    val model = Build.MODEL.stripAccents()
    val manufacturer = Build.MANUFACTURER.stripAccents()
    val release = Build.VERSION.RELEASE.stripAccents()
    val userInfo =
      "ExampleRailApp/$deepLinkFlavor"
        .plus(" Android/")
        .plus(release)
        .plus(" ($manufacturer;$model)")
    cachedUserAgent = userInfo
    return userInfo
  }

  /**
   * check if the APK is the first install
   *
   * @param context used to query the package manager
   * @return returns if the APK is the first install
   */
  fun hasNeverBeenUpdated(context: Context): Boolean {
    // The times are equal only until the first update is installed.
    val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
    return packageInfo.firstInstallTime == packageInfo.lastUpdateTime
  }

  fun hasFineLocationPermission(context: Context): Boolean =
    hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)

  fun hasLocationPermission(context: Context): Boolean =
    hasFineLocationPermission(context) || hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)

  fun isLocationEnabled(context: Context): Boolean = isLocationEnabled2(context)

  fun hasBackgroundLocationPermission(context: Context): Boolean =
    hasPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION)

  fun hasActivityRecognitionPermission(context: Context): Boolean =
    hasPermission(context, Manifest.permission.ACTIVITY_RECOGNITION)

  /**
   * Needs the fine permission specifically, so coarse-only access yields false here although
   * hasLocationPermission returns true.
   */
  fun isLocationPermissionAndEnabled(context: Context): Boolean = hasFineLocationPermission(context) && isLocationEnabled2(context)

  fun isApiLevelAtLeast(apiLevel: Int): Boolean = Build.VERSION.SDK_INT >= apiLevel
}
