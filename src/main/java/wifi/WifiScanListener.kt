/*
 * Callback that WifiScanMonitor implementations call with the event of each finished scan.
 */
package wifi

import com.zalririx.sdk.internal.domains.events.WifiScanEvent

/** Receives the results of each wifi scan. */
interface WifiScanListener {
    fun onEvent(event: WifiScanEvent)
}
