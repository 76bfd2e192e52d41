/*
 * Wraps a buffered coroutine channel: post enqueues without suspending, and flow() exposes the
 * channel as a receiving flow.
 */
package events

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

/**
 * One-shot events: each posted value is delivered once, to one collector; values posted while
 * nobody collects wait in the buffer.
 */
class EventChannel<T> {

    private val channel = Channel<T>(Channel.BUFFERED)

    fun post(event: T) {
        // When the buffer is full the event is dropped, since the trySend result is ignored.
        channel.trySend(event)
    }

    fun flow(): Flow<T> = channel.receiveAsFlow()
}
