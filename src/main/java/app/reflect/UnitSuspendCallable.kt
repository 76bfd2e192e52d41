/*
 * SuspendCallable returning Unit, used as the setter's base type.
 */
package app.reflect

interface UnitSuspendCallable<V> : SuspendCallable<Unit>
