package com.zalririx.sdk.api.utils

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.os.Build

/**
 * A helper class to check Bluetooth-related permissions.
 */
class BluetoothPermissionChecker(val context: Context) : PermissionChecker(context) {

    /**
     * Requires fine location and, when both the device and the target api level
     * are 31 or higher, BLUETOOTH_SCAN; otherwise BLUETOOTH_ADMIN.
     */
    @SuppressLint("InlinedApi")
    fun hasBluetoothScanPermission(): Boolean {
        // Both permissions must be granted. The scan permission only applies when the device and
        // the target api level are both 31 or higher, so an older target keeps BLUETOOTH_ADMIN
        // even on a newer device.
        return permissionGranted(Manifest.permission.ACCESS_FINE_LOCATION) &&
            permissionGranted(
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && targetSdkVersion >= Build.VERSION_CODES.S) {
                    Manifest.permission.BLUETOOTH_SCAN
                } else {
                    Manifest.permission.BLUETOOTH_ADMIN
                }
            )
    }

    /**
     * Read on each call from the application info, not cached.
     */
    private val targetSdkVersion: Int
        get() = context.applicationInfo.targetSdkVersion
}
