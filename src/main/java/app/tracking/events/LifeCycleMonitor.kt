/*
 * Combines listener registration with dispatching. dispatch sends a full LifeCycleEvent,
 * dispatchState sends a bare state, and bind attaches a LifeCycleRegistrant. isInForeground can be
 * asked at any time.
 */
package app.tracking.events

import com.zalririx.sdk.internal.domains.events.LifeCycleEvent
import events.DataEventSource
import events.LifeCycleRegistrant

/**
 * Source of app life-cycle events.
 */
interface LifeCycleMonitor : DataEventSource<LifeCycleListener> {
    fun register(listener: LifeCycleListener)

    fun unregister(listener: LifeCycleListener)

    fun bind(lifeCycleRegistrant: LifeCycleRegistrant)

    fun isInForeground(): Boolean

    fun dispatch(event: LifeCycleEvent)

    fun dispatchState(lifeCycleState: LifeCycleEvent.LifeCycleState)
}
