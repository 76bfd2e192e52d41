package app.permission

import android.content.Context
import android.os.Build
import app.connection.mapper.DeviceIdentity

/**
 * Permission helper class
 */
object LocationPermissionHelper {

    /**
     * The SDK level is read once when the object is first used and cannot change while the process
     * runs, so caching it is enough.
     */
    private val qOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

    /**
     * Returns true before Android 10, otherwise whether the background location permission is granted.
     */
    fun isBackgroundPermissionRequired(context: Context): Boolean =
        !qOrLater || DeviceIdentity.hasBackgroundLocationPermission(context)

    /**
     * Returns true if location permission is granted, false if not
     */
    fun hasLocationPermission(context: Context): Boolean = DeviceIdentity.hasLocationPermission(context)

    /**
     * Indicator if the running device is running Android 10 or newer.
     */
    fun isQOrLater(): Boolean = qOrLater
}
