/*
 * Adds a changeable scan period to a data event source whose listeners receive wifi scan events.
 */
package wifi

import com.zalririx.sdk.api.domains.Duration
import events.DataEventSource

/** Scans the wifi access points around the device at an interval while listeners are attached. */
interface WifiScanMonitor : DataEventSource<WifiScanListener> {
    fun setScanInterval(interval: Duration)
}
