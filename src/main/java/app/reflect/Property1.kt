package app.reflect

/**
 * Property objects implementing this interface can be used to call the corresponding getter.
 */
interface Property1<T, V> : KProperty<V>, Function1<T, V> {
    interface ReceiverAccessor<T, V> : KProperty.Accessor<V>, Function1<T, V>

    /**
     * Reads the value for the given receiver; Function1 also makes it callable as
     * property(receiver).
     */
    fun get(receiver: T): V
    val getter: ReceiverAccessor<T, V>
}
