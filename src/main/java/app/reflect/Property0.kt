package app.reflect

/**
 * Property objects implementing this interface can be used to call the corresponding getter.
 */
interface Property0<V> : KProperty<V>, Function0<V> {
    interface ValueAccessor<V> : KProperty.Accessor<V>, Function0<V>

    /**
     * Reads the value without a receiver; Function0 also lets the property be invoked directly.
     */
    fun get(): V
    val delegate: Any?
    val getter: ValueAccessor<V>
}
