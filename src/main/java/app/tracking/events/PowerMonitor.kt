package app.tracking.events

/**
 * Source of battery and power-saving events.
 */
interface PowerMonitor {
    fun addListener(listener: PowerListener)

    fun removeListener(listener: PowerListener)
}
