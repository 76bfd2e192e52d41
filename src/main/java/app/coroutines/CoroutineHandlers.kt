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
    // Installed as a context element, this catches every uncaught coroutine exception and
    // logs it without crashing.
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // exceptions are logged and otherwise not propagated
        exception.printStackTrace()
    }
}
