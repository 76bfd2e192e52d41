/*
 * Contract for a listener-driven beacon scanner, where startScanning takes a nullable list of
 * UUIDs as its filter.
 */
package beacon

import events.DataEventSource
import java.util.UUID

/**
 * Scans for the station beacons of the given UUIDs and tells its listeners what it finds.
 */
interface BeaconScanMonitor : DataEventSource<BeaconScanListener> {
    fun register(listener: BeaconScanListener)

    fun unregister(listener: BeaconScanListener)

    fun startScanning(beaconUuids: List<UUID>?)
}
