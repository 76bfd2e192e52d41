/*
 * Callable view of a property, flagging const and lateinit declarations.
 */
package app.reflect

interface KProperty<V> : KCallable<V> {
    interface Accessor<V> : SuspendCallable<V>

    val isConst : Boolean
    val isLateinit : Boolean
}
