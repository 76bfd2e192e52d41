/*
 * Contract for reading and writing a delegated value of type V for owner T, implemented by
 * ObservableProperty.
 */
package app.observable

import kotlin.reflect.KProperty

interface ReadWriteProperty<T, V> {
    fun getValue(thisRef: T, property: KProperty<*>): V
    fun setValue(thisRef: T, property: KProperty<*>, value: V)
}
