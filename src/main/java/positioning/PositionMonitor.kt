/*
 * Lists what the check-in flow needs from a position source: accuracy and lookup checks, listener
 * registration, start and stop.
 */
package positioning

import app.positioning.PositionListener

/**
 * Source of positions for the check-in flow.
 */
interface PositionMonitor {
    fun isAccurate(): Boolean

    fun isStationLookupEnabled(): Boolean

    fun register(listener: PositionListener)

    fun unregister(listener: PositionListener)

    fun start()

    fun stop()
}
