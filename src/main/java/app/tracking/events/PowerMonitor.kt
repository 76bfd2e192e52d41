/*
 * Re-declares the listener add and remove methods for PowerListener and adds refresh, which pushes
 * the current battery state to listeners on demand.
 */
package app.tracking.events

import events.DataEventSource

/**
 * Source of battery and power-saving events.
 */
interface PowerMonitor : DataEventSource<PowerListener> {
    override fun addListener(listener: PowerListener)

    override fun removeListener(listener: PowerListener)

    /**
     * Reads the current battery state and hands it to the listeners now.
     */
    fun refresh()
}
