/*
 * Subclasses implement onLifeCycleEvent and are registered with a LifeCycleMonitor to receive its
 * dispatched events.
 */
package app.tracking.events

import com.zalririx.sdk.internal.domains.events.LifeCycleEvent

/**
 * Told when the app moves between foreground and background.
 */
abstract class LifeCycleListener {
    abstract fun onLifeCycleEvent(event: LifeCycleEvent)
}
