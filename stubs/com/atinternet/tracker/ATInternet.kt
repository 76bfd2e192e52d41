// Stand-in for the AT Internet analytics SDK (com.atinternet:Tracker, not served): keeps the hits
// a Tracker dispatches in memory instead of sending them to the analytics server.
package com.atinternet.tracker

import com.atinternet.tracker.ecommerce.ECommerce as ECommerceEvents

open class ATInternet {
    private val trackers = mutableMapOf<String, Tracker>()

    @Synchronized
    fun getTracker(name: String): Tracker = trackers.getOrPut(name) { Tracker() }

    companion object {
        private val instance = ATInternet()

        @JvmStatic
        fun getInstance(): ATInternet = instance
    }
}

/** One dispatched hit: its kind ("screen", "click.action", "ecommerce"), name and properties. */
data class Hit(val kind: String, val name: String, val props: Map<String, Any?>)

class Tracker {
    val config = mutableMapOf<String, Any>()
    private val persistentProps = mutableMapOf<String, Any?>()
    private val hitProps = mutableMapOf<String, Any?>()
    private val pending = mutableListOf<Pair<String, String>>()
    private val ecommerce = ECommerceEvents()

    /** Every hit dispatched so far, oldest first. */
    val hits = mutableListOf<Hit>()

    fun setConfig(values: Map<String, Any>, listener: () -> Unit, sync: Boolean) {
        config.putAll(values)
        listener()
    }

    fun setProp(key: String, value: Any?, persistent: Boolean) {
        (if (persistent) persistentProps else hitProps)[key] = value
    }

    fun setProps(props: Map<String, Any?>, persistent: Boolean) {
        props.forEach { (key, value) -> setProp(key, value, persistent) }
    }

    fun Screens(): ScreenHits = ScreenHits()

    fun Events(): EventHits = EventHits()

    fun ECommerce(): ECommerceEvents = ecommerce

    /** Sends what was added since the last dispatch; hit properties apply to this dispatch only. */
    @Synchronized
    fun dispatch() {
        val props = persistentProps + hitProps
        pending.forEach { (kind, name) -> hits.add(Hit(kind, name, props)) }
        ecommerce.drain().forEach { hits.add(Hit("ecommerce", it.first, props + it.second)) }
        pending.clear()
        hitProps.clear()
    }

    inner class ScreenHits {
        fun add(name: String) {
            pending.add("screen" to name)
        }
    }

    inner class EventHits {
        fun add(action: String, props: Map<String, Any?>) {
            hitProps.putAll(props)
            pending.add("click.action" to action)
        }
    }
}
