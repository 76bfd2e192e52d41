/*
 * Callable that is also a Kotlin Function and redeclares isSuspend.
 */
package app.reflect

interface SuspendCallable<R> : KCallable<R>, Function<R> {
    override val isSuspend: Boolean
}
