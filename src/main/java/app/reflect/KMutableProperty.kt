/*
 * Readable property that also has a one-argument setter returning Unit.
 */
package app.reflect

interface KMutableProperty<V> : KProperty<V>, Property0<V> {
    interface Setter<V> : UnitSuspendCallable<V>, Function1<V, Unit> {

    }

    val setter: Setter<V>
}
