/*
 * Turns platform location callbacks into ENABLED or DISABLED statuses passed to onStatus. The base
 * class defines a start and stop pair over a LocationManager. One subclass follows the GNSS engine
 * starting and stopping; the other follows the GPS provider being enabled or disabled. Callbacks
 * arrive on the given Handler's thread, and stop removes the registration made by start.
 */
package position

import android.location.GnssStatus
import android.location.LocationListener
import android.location.LocationManager
import android.os.Handler
import com.zalririx.sdk.internal.domains.PositionProviderStatus

/**
 * Reports when the device's location provider is switched on or off.
 */
internal abstract class LocationStatusListener(
    protected val onStatus: (PositionProviderStatus) -> Unit,
    protected val handler: Handler
) {
    abstract fun start(locationManager: LocationManager)

    abstract fun stop(locationManager: LocationManager)

    protected fun report(enabled: Boolean) =
        onStatus(if (enabled) PositionProviderStatus.ENABLED else PositionProviderStatus.DISABLED)
}

/** API 24+: GNSS start and stop callbacks. */
internal class LocationStatusListenerApi24(
    onStatus: (PositionProviderStatus) -> Unit,
    handler: Handler
) : LocationStatusListener(onStatus, handler) {
    /**
     * Each listener creates a single callback object, so stop unregisters exactly the instance
     * that start registered.
     */
    private val callback = object : GnssStatus.Callback() {
        override fun onStarted() = report(true)
        override fun onStopped() = report(false)
    }

    /**
     * The lint warning is suppressed. The caller must already hold location permission, because
     * the platform rejects this registration without it.
     */
    @Suppress("MissingPermission")
    override fun start(locationManager: LocationManager) {
        // Passing the handler delivers onStarted and onStopped on that handler's thread.
        locationManager.registerGnssStatusCallback(callback, handler)
    }

    override fun stop(locationManager: LocationManager) {
        locationManager.unregisterGnssStatusCallback(callback)
    }
}

/** Older devices: provider enabled/disabled callbacks of the GPS provider. */
internal class LocationStatusListenerLegacy(
    onStatus: (PositionProviderStatus) -> Unit,
    handler: Handler
) : LocationStatusListener(onStatus, handler) {
    private val listener = object : LocationListener {
        // Position fixes are ignored; only switches of the provider are reported.
        override fun onLocationChanged(location: android.location.Location) {}
        override fun onProviderEnabled(provider: String) = report(true)
        override fun onProviderDisabled(provider: String) = report(false)
    }

    @Suppress("MissingPermission")
    override fun start(locationManager: LocationManager) {
        // The maximum time and distance mean position updates almost never arrive. The
        // registration makes the provider's enabled and disabled callbacks arrive on the handler's
        // looper.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, Long.MAX_VALUE, Float.MAX_VALUE, listener, handler.looper)
    }

    override fun stop(locationManager: LocationManager) {
        locationManager.removeUpdates(listener)
    }
}
