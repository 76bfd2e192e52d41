/*
 * Supplies coroutine dispatchers for IO and CPU work, defaulting to Dispatchers.IO and
 * Dispatchers.Default; implementations may override either.
 */
package app.auth

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

interface DispatcherProvider {
  val ioDispatcher: CoroutineDispatcher
    get() = Dispatchers.IO

  val defaultDispatcher: CoroutineDispatcher
    get() = Dispatchers.Default
}
