/*
 * Contract through which tracking state changes reach code outside the tracking port.
 */
package app.draterio

import app.journey.state.TrackingState

/**
 * Notified with each journey tracking state change relayed by the be-out tracking port.
 */
interface BeOutStateListener {
    fun onStateChanged(state: TrackingState)
}
