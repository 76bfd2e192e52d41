package app.lock

import kotlin.reflect.KProperty

/**
 * Simply invokes this [Supplier], so that it can be used as a property delegate.
 *
 * @return the result of [Supplier.invoke]
 */
@Suppress("UNUSED_PARAMETER")
internal operator fun <T> Supplier<T>.getValue(thisRef: Any?, property: KProperty<*>) = invoke()

/**
 * Simply invokes this [Provider], so that it can be used as a property delegate.
 *
 * @return the result of [Provider.invoke]
 */
@Suppress("UNUSED_PARAMETER")
internal operator fun <T> Provider<T>.getValue(thisRef: Any?, property: KProperty<*>) = invoke()
