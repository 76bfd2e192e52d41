package com.zalririx.sdk.api.utils

import android.content.Context
import android.content.pm.PackageManager

import androidx.core.content.ContextCompat

/**
 * A helper class to check device permissions in an easy way.
 */
open class PermissionChecker(private val context: Context) {

    /**
     * Returns `true` when the permission is granted, otherwise `false`.
     *
     * @param permission the permission to be checked
     * @return `true` permission is granted, otherwise `false`
     */
    fun permissionGranted(permission: String): Boolean {
        // Only an exact PERMISSION_GRANTED result counts; any other value, denied included, gives
        // false.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }
}
