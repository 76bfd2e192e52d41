package app.events

import android.util.Log
import com.zalririx.sdk.internal.domains.DataEvent
import app.tracking.observers.AbstractDeviceObserver
import events.ComponentType
import events.LifeCycleRegistrant
import java.util.concurrent.CopyOnWriteArrayList

/**
 * IdleAnalyticsMonitor is responsible for monitoring idle analytics data events 
 * from a list of [AbstractDeviceObserver]. It implements the [DataEventRegistry] interface 
 * to manage listeners for idle analytics data events.
 *
 * @property observers A list of [AbstractDeviceObserver] that observe device data.
 */
class IdleAnalyticsMonitor(private val observers: List<AbstractDeviceObserver>) : DataEventRegistry {

    /**
     * Copy-on-write, so dispatch can iterate while other threads add or remove listeners.
     */
    private val listeners = CopyOnWriteArrayList<IdleAnalyticsListener>()

    /**
     * Dispatches a data event to all registered listeners.
     *
     * @param event The [DataEvent] to be dispatched to all listeners.
     */
    private fun dispatch(event: DataEvent) {
        listeners.forEach { listener ->
            listener.onEvent(event)
        }
    }


    /**
     * Starts all observers by setting up a listener to forward data events.
     */
    private fun startObservers() {
        observers.forEach {
            // A failing observer is logged and skipped, so the remaining observers still start.
            try {
                it.setListener(DataEventListener { event ->
                    dispatch(event)
                })
            } catch (ex: Throwable) {
                Log.e(tag, "error starting observer: ${ex.message}", ex)
            }
        }
    }


    /**
     * Stops all observers by clearing their listeners.
     */
    private fun stopObservers() {
        observers.forEach { observer ->
            observer.clearListener()
        }
    }


    override fun getType(): ComponentType {
        return ComponentType.idleAnalytics
    }

    override fun accept(visitor: LifeCycleRegistrant) {
        visitor.visitIdleAnalyticsMonitor(this)
    }


    override fun addListener(listener: IdleAnalyticsListener) {
        "register listener ${listener.hashCode()}"
        // The lock keeps the add and the size check together, so observers start only once.
        synchronized(listeners) {
            listeners.add(listener)
            // The first listener starts the observers. Later listeners share them.
            if (listeners.size == 1) {
                startObservers()
            }
        }

    }

    override fun removeListener(listener: IdleAnalyticsListener) {
        "unregister listener ${listener.hashCode()}"
        synchronized(listeners) {
            listeners.remove(listener)
            // Stops observers on removal of the last listener. Removing from an already empty list
            // also calls stopObservers.
            if (listeners.isEmpty()) {
                stopObservers()
            }
        }
    }


    companion object {
        private const val tag = "IdleAnalyticsMonitor"
    }
}
