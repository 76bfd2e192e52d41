/*
 * Functional interface for a three-argument call that returns R.
 */
package app.functional

fun interface Function3<in P1, in P2, in P3, out R> : Function<R> {
    operator fun invoke(arg1: P1, arg2: P2, arg3: P3): R
}
