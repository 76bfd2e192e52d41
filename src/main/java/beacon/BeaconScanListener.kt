/*
 * Single-method callback that receives the SDK's BeaconScanEvent objects directly.
 */
package beacon

import com.zalririx.sdk.internal.domains.BeaconScanEvent

/**
 * Told about each beacon scan result.
 */
interface BeaconScanListener {
    fun onEvent(beaconScanEvent: BeaconScanEvent)
}
