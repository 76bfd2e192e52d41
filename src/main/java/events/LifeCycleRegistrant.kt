/*
 * Declares the calls through which a source binds itself: register and the visit variants take a
 * source, addObserver takes a LifecycleObserver, and two queries report state.
 */
package events

import androidx.lifecycle.LifecycleObserver

/**
 * Binds event sources to the process life cycle. Each source passes itself in through the method
 * its accept/bind/attach calls.
 */
interface LifeCycleRegistrant {

    fun register(source: Visitable<*>)

    fun visit(source: Visitable<*>)

    fun visitActivity(source: Visitable<*>)

    fun visitIdleAnalyticsMonitor(source: Visitable<*>)

    fun addObserver(observer: LifecycleObserver)

    /** True while the process is in the foreground. */
    fun isActive(): Boolean

    /** True while the registrant holds at least one source. */
    fun isRegistered(): Boolean
}
