/*
 * Functional interface for a one-argument call that returns R.
 */
package app.functional

fun interface Function1<in P1, out R> : Function<R> {
    operator fun invoke(arg1: P1): R
}
