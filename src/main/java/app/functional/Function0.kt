/*
 * Functional interface for a call that takes no arguments and returns R.
 */
package app.functional

fun interface Function0<out R> : Function<R>{
    operator fun invoke():R
}
