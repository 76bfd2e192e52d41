/*
 * Reports whether the GPS provider is switched on and whether fine and coarse location permissions
 * are granted, using the inherited permissionGranted check against the same context.
 */
package com.zalririx.sdk.api.utils

import android.Manifest
import android.content.Context
import android.location.LocationManager

/**
 * A helper class to check location-related permissions.
 */
class LocationPermissionChecker(private val context: Context) : PermissionChecker(context) {

    fun isLocationManagerEnabled(): Boolean {
        // The as? cast gives null when the service is missing or of another type, and comparing
        // with true then turns that null into false instead of throwing.
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
        return locationManager?.isProviderEnabled(LocationManager.GPS_PROVIDER) == true
    }

    fun hasAllLocationPermissions(): Boolean = hasFineAndCoarseLocationPermissions()

    fun hasFineLocationPermission(): Boolean {
        return permissionGranted(Manifest.permission.ACCESS_FINE_LOCATION)
    }

    fun hasCoarseLocationPermission(): Boolean {
        return permissionGranted(Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    fun hasFineAndCoarseLocationPermissions(): Boolean =
        hasFineLocationPermission() && hasCoarseLocationPermission()
}
