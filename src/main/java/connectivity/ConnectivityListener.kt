/*
 * Callback that a connectivity monitor calls with each connection or airplane-mode event.
 */
package connectivity

import com.zalririx.sdk.internal.domains.ConnectivityEvent

/**
 * Told when the network connection or airplane mode changes.
 */
interface ConnectivityListener {
    fun onConnectivityEvent(event: ConnectivityEvent)
}
