/*
 * Registry keyed by ComponentType: sources go in through register(source) and are looked up by get
 * with a class check. Listeners attach per type or in bulk.
 */
package events

/**
 * Holds one event source per [ComponentType] and subscribes listeners to them.
 */
interface ServiceLocator {

    fun register(source: Visitable<*>)

    fun <T> get(type: ComponentType, cls: Class<T>): T?

    fun register(type: ComponentType, listener: Any?)

    fun unregister(type: ComponentType, listener: Any?)

    /** Each listener is routed to the source of its kind through [EventListener.addFilter]. */
    fun registerAll(vararg listeners: Any?)

    fun unregisterAll(vararg listeners: Any?)
}
