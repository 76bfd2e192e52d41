/*
 * Drives periodic wifi scans on the main thread and republishes their results. The first listener
 * registers the scan-results broadcast receiver and starts a runnable that reschedules itself;
 * removing the last listener stops both. Each run asks WifiManager for a scan only while all
 * location permissions are granted, and each results broadcast is mapped to BSSID and signal level
 * pairs stamped with the server clock.
 */
package wifi

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.WifiManager
import android.os.Handler
import android.os.Looper
import com.zalririx.sdk.api.domains.Duration
import com.zalririx.sdk.api.utils.LocationPermissionChecker
import com.zalririx.sdk.internal.domains.WifiScan
import com.zalririx.sdk.internal.domains.events.WifiScanEvent
import events.ComponentType
import events.LifeCycleRegistrant
import java.util.concurrent.CopyOnWriteArrayList
import logging2.LogSink
import logging2.logDebug
import timing.TrackingTimer

/**
 * Starts a wifi scan every interval (default one minute) while it has listeners and the location
 * permissions, and hands each result list to the listeners as a [WifiScanEvent].
 */
class WifiScanMonitorImpl(
    private val context: Context,
    private val serverClock: TrackingTimer,
    private val locationPermissionChecker: LocationPermissionChecker,
    private val logService: LogSink
) : BroadcastReceiver(), WifiScanMonitor {

    /**
     * Copy-on-write, so onReceive can iterate while listeners are added or removed.
     */
    private val listeners = CopyOnWriteArrayList<WifiScanListener>()
    /**
     * Bound to the main looper, so every scan run and every rescheduling happens on the main
     * thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var intervalMs = 60_000L
    /**
     * Looked up on every access through the application context; a null service makes both the
     * scans and the result lists empty.
     */
    private val wifiManager get() = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager?

    private val scan = object : Runnable {
        override fun run() {
            if (locationPermissionChecker.hasAllLocationPermissions()) {
                @Suppress("DEPRECATION")
                wifiManager?.startScan()
            }
            // Rescheduling happens even without permission, so scans resume at the next tick once
            // permission is granted.
            handler.postDelayed(this, intervalMs)
        }
    }

    override fun setScanInterval(interval: Duration) {
        // Read only when the runnable reposts itself, so a new interval applies after the run
        // already pending; e.g. 30 s set midway still waits out the old delay first.
        intervalMs = interval.toMillis()
    }

    override fun addListener(listener: WifiScanListener) {
        if (listeners.addIfAbsent(listener) && listeners.size == 1) {
            context.registerReceiver(this, IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION))
            // post runs the first scan at once rather than after one interval.
            handler.post(scan)
            logService.logDebug(TAG, "wifi scans started every $intervalMs ms")
        }
    }

    override fun removeListener(listener: WifiScanListener) {
        if (listeners.remove(listener) && listeners.isEmpty()) {
            // Removing the callbacks ends the loop, since each run continues only by reposting
            // itself.
            handler.removeCallbacks(scan)
            context.unregisterReceiver(this)
        }
    }

    @Suppress("MissingPermission")
    override fun onReceive(context: Context, intent: Intent) {
        // Without permissions the results are dropped and no event is sent.
        if (!locationPermissionChecker.hasAllLocationPermissions()) return
        // Each result keeps only its BSSID and signal level; a null manager gives an empty list
        // and still sends an event.
        val wifis = wifiManager?.scanResults.orEmpty().map { WifiScan(it.BSSID, it.level) }
        val event = WifiScanEvent(serverClock.currentState(), wifis)
        listeners.forEach { it.onEvent(event) }
    }

    override fun getType(): ComponentType = ComponentType.wifiScan

    override fun accept(visitor: LifeCycleRegistrant) {
        visitor.visit(this)
    }

    private companion object {
        const val TAG = "WifiScanMonitorImpl"
    }
}
