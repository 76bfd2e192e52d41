/*
 * Delivers one-off values through a channel read as a flow, so each value reaches only one
 * collector.
 */
package app.connection.mapper

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

class SingleEvent<T>(buffered: Boolean = false) {

  /**
   * Conflated keeps the newest undelivered value; rendezvous drops it unless a collector waits.
   */
  private val channel = Channel<T>(if (buffered) Channel.CONFLATED else Channel.RENDEZVOUS)
  val flow: Flow<T>
    get() = channel.receiveAsFlow()
  var emitted = false

  fun emit(value: T) {
    channel.trySend(value)
    emitted = true
  }
}
