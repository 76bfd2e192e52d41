/*
 * Property readable with one receiver of type T through its getter.
 */
package app.reflect

interface ExtensionProperty<T, V> : KProperty<V>, Property1<T, V>
