/*
 * Drives the Android Bluetooth LE scanner through one shared callback. startScanning stores the
 * UUID filter and starts a single scan. Each result whose APPLE manufacturer data parses is
 * checked against that filter, stamped with serverClock's current state and sent to every
 * listener. Adding a listener never starts a scan, but removing the last one stops it, and the
 * scanning flag keeps start and stop from running twice.
 */
package beacon

import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.content.Context
import com.zalririx.sdk.internal.domains.BeaconScanEvent
import com.zalririx.sdk.internal.domains.TrackingEventSource
import events.ComponentType
import events.LifeCycleRegistrant
import java.nio.ByteBuffer
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import logging2.LogSink
import logging2.logDebug
import timing.TrackingTimer

/**
 * Scans for iBeacons (Apple manufacturer data 0x02 0x15: uuid, major, minor) of the given uuids
 * while it has listeners, and hands each sighting to them as a [BeaconScanEvent].
 */
class BeaconScanMonitorImpl(
    private val context: Context,
    private val serverClock: TrackingTimer,
    private val logService: LogSink
) : BeaconScanMonitor {

    /**
     * Copy-on-write, so the scan callback can iterate the listeners while others are added or
     * removed.
     */
    private val listeners = CopyOnWriteArrayList<BeaconScanListener>()
    /**
     * An empty list means every parsed beacon is passed on.
     */
    private var uuids: List<UUID> = emptyList()
    private var scanning = false

    /**
     * Looked up on every access, so it is null whenever the system service, the adapter or its LE
     * scanner is unavailable.
     */
    private val scanner get() =
        (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?)?.adapter?.bluetoothLeScanner

    private val callback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            val beacon = parse(result.scanRecord?.getManufacturerSpecificData(APPLE) ?: return) ?: return
            // The parsed uuid string is turned back into a UUID so it can be compared with the
            // stored filter values.
            if (uuids.isNotEmpty() && UUID.fromString(beacon.uuid) !in uuids) return
            val event = BeaconScanEvent(TrackingEventSource.APP, serverClock.currentState(), listOf(beacon))
            listeners.forEach { it.onEvent(event) }
        }
    }

    override fun register(listener: BeaconScanListener) = addListener(listener)

    override fun unregister(listener: BeaconScanListener) = removeListener(listener)

    override fun addListener(listener: BeaconScanListener) {
        listeners.addIfAbsent(listener)
    }

    override fun removeListener(listener: BeaconScanListener) {
        // Scanning stops only when the listener was actually present and was the last one.
        if (listeners.remove(listener) && listeners.isEmpty()) stopScanning()
    }

    @Suppress("MissingPermission")
    override fun startScanning(beaconUuids: List<UUID>?) {
        // The filter is replaced even while a scan is running, so a later call changes filtering
        // without restarting the scan. A null list clears the filter.
        uuids = beaconUuids.orEmpty()
        if (scanning) return
        try {
            // Without a scanner, scanning stays false and a later call can try again.
            val leScanner = scanner ?: return
            leScanner.startScan(callback)
            scanning = true
            logService.logDebug(TAG, "beacon scan started for $uuids")
        } catch (e: SecurityException) {
            logService.logDebug(TAG, "no permission to scan for beacons")
        }
    }

    @Suppress("MissingPermission")
    private fun stopScanning() {
        if (!scanning) return
        try {
            scanner?.stopScan(callback)
        } catch (e: SecurityException) {
            logService.logDebug(TAG, "no permission to stop the beacon scan")
        }
        // Cleared even when stopping threw, so the next startScanning starts a fresh scan.
        scanning = false
    }

    override fun getType(): ComponentType = ComponentType.beaconScan

    override fun accept(visitor: LifeCycleRegistrant) {
        visitor.visit(this)
    }

    companion object {
        private const val TAG = "BeaconScanMonitor"
        private const val APPLE = 0x004C

        /** The beacon in an iBeacon advertisement, or null for other data. */
        fun parse(data: ByteArray): Beacon? {
            if (data.size < 23 || data[0] != 0x02.toByte() || data[1] != 0x15.toByte()) return null
            // The buffer covers the 20 bytes after the two prefix bytes and is read big-endian:
            // two longs for the UUID, then two shorts.
            val buffer = ByteBuffer.wrap(data, 2, 20)
            val uuid = UUID(buffer.long, buffer.long)
            // The mask reads the short as unsigned, so the bytes 0xFF 0xFE give 65534 rather than
            // -2.
            val major = buffer.short.toInt() and 0xFFFF
            val minor = buffer.short.toInt() and 0xFFFF
            return Beacon(uuid.toString(), major, minor)
        }
    }
}
