/*
 * A fun interface, so callers can pass a plain Kotlin lambda that takes no arguments.
 */
package app.auth

/**
 * A task handed to the tracking service, which runs it on its background executor.
 */
fun interface CheckoutCallback {
    fun call()
}
