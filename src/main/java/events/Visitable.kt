/*
 * Contract each event source implements; ServiceLocatorImpl keys it by getType and passes
 * listeners to addListener or removeListener.
 */
package events

/**
 * A source of events that listeners of type [L] subscribe to. It names its [ComponentType] and
 * hands itself to a [LifeCycleRegistrant] through [accept].
 */
interface Visitable<L> {

    fun getType(): ComponentType

    fun accept(visitor: LifeCycleRegistrant)

    fun addListener(listener: L)

    fun removeListener(listener: L)
}
