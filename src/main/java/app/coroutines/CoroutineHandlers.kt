@file:JvmName("CoroutineHandlers")

package app.coroutines

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * Permanent catchall error handler for coroutine exceptions.
 */
val handler: CoroutineExceptionHandler = object : CoroutineExceptionHandler,
    AbstractCoroutineContextElement(CoroutineExceptionHandler.Key) {
    // Installed as a context element, this swallows every uncaught coroutine exception, so
    // failures leave no log or crash report.
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // exceptions are deliberately ignored
    }
}
