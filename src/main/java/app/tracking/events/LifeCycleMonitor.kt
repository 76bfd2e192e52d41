package app.tracking.events

/**
 * Source of app life-cycle events.
 */
interface LifeCycleMonitor {
    fun register(listener: LifeCycleListener)

    fun removeListener(listener: LifeCycleListener)
}
