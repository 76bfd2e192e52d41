package events

import app.events.IdleAnalyticsListener
import app.positioning.PositionListener
import app.tracking.events.PowerListener
import app.tracking.events.VisitableDataEvent
import motion.RawMotionListener
import java.util.concurrent.ConcurrentHashMap
import app.tracking.events.LifeCycleListener
import beacon.BeaconScanListener
import clockinfo.ClockInfoListener
import connectivity.ConnectivityListener
import motion.ActivityListener
import motion.ActivitySource
import wifi.WifiScanListener

/**
 * A later source of the same type replaces the earlier one. Listeners for a type without a source
 * are dropped.
 */
class ServiceLocatorImpl : ServiceLocator {

    private val sources = ConcurrentHashMap<ComponentType, Visitable<*>>()

    override fun register(source: Visitable<*>) {
        sources[source.getType()] = source
    }

    override fun <T> get(type: ComponentType, cls: Class<T>): T? =
        sources[type]?.takeIf { cls.isInstance(it) }?.let { cls.cast(it) }

    override fun register(type: ComponentType, listener: Any?) {
        listener ?: return
        sourceOf(type)?.addListener(listener)
    }

    override fun unregister(type: ComponentType, listener: Any?) {
        listener ?: return
        sourceOf(type)?.removeListener(listener)
    }

    override fun registerAll(vararg listeners: Any?) {
        val router = Router(subscribe = true)
        listeners.forEach { router.routeAny(it) }
    }

    override fun unregisterAll(vararg listeners: Any?) {
        val router = Router(subscribe = false)
        listeners.forEach { router.routeAny(it) }
    }

    @Suppress("UNCHECKED_CAST")
    private fun sourceOf(type: ComponentType): Visitable<Any>? = sources[type] as Visitable<Any>?

    private inner class Router(private val subscribe: Boolean) : Visitor {

        private fun route(type: ComponentType, listener: Any) {
            if (subscribe) register(type, listener) else unregister(type, listener)
        }

        /** Listeners that route themselves (EventListener) do so; the others go to the source of their kind. */
        fun routeAny(listener: Any?) {
            when (listener) {
                null -> Unit
                is EventListener<*> -> listener.addFilter(this)
                is ActivityListener -> route(ComponentType.activity, listener)
                is ConnectivityListener -> route(ComponentType.connectivity, listener)
                is WifiScanListener -> route(ComponentType.wifiScan, listener)
                is LifeCycleListener -> route(ComponentType.lifeCycle, listener)
                is ClockInfoListener -> route(ComponentType.clockInfo, listener)
                is BeaconScanListener -> route(ComponentType.beaconScan, listener)
            }
        }

        override fun visit(listener: PositionListener) = route(ComponentType.position, listener)

        override fun visit(listener: VisitableDataEvent) = route(ComponentType.trackingIdle, listener)

        override fun visitIdleAnalytics(listener: IdleAnalyticsListener) =
            route(ComponentType.idleAnalytics, listener)

        // Raw motion comes from the activity source too, under its own add/remove pair.
        override fun visitRawMotionListener(listener: RawMotionListener) {
            val source = get(ComponentType.activity, ActivitySource::class.java) ?: return
            if (subscribe) source.addRawMotionListener(listener) else source.removeRawMotionListener(listener)
        }

        override fun visitPower(listener: PowerListener) = route(ComponentType.power, listener)
    }
}
