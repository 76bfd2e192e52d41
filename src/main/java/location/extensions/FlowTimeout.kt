/*
 * Wraps a flow so that each upstream value is re-emitted while a timer races the next value inside
 * a select. The loop keeps its progress in state and completed across iterations. It ends when the
 * upstream closes or the timer fires first. Only a timeout runs the callback, after both channels
 * are shut down.
 */
package location.extensions

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.produce
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.selects.select

/**
 * Re-emits the values of this flow and calls [onTimeOutCallback] if no value arrives
 * within [timeoutMillis]. Once a value was emitted, the timer only keeps running if [keepTimer] is set.
 */
@FlowPreview
@ExperimentalCoroutinesApi
internal fun <T> Flow<T>.timeout(
        timeoutMillis: Long,
        keepTimer: Boolean = false,
        onTimeOutCallback: suspend FlowCollector<T>.() -> Unit
): Flow<T> = flow {
    coroutineScope {

        // Upstream is collected in a child producer so its values can be raced against the timer
        // in select.
        val values = produce {
            collect { send(FlowResult.Value(it)) }
        }

        var timeoutChannel: ProducerScope<Unit>? = null
        var state: FlowResult = FlowResult.Pending
        var completed = false

        while(true) {

            if (state is FlowResult.Finished) break

            // A fresh timer starts each iteration; after the first value, none is made unless
            // keepTimer is set, so the loop then waits only for values.
            val timer = when {
                completed && !keepTimer -> null
                else -> CoroutineScope(Dispatchers.Unconfined).produce<Unit> {
                    // The timer runs outside this coroutineScope, so its channel is kept here to
                    // cancel it when a value arrives first.
                    timeoutChannel = this
                    delay(timeoutMillis)
                    if (!isClosedForSend) send(Unit)
                }
            }

            select<Unit> {

                values.onReceiveCatching { result ->
                    timeoutChannel?.cancel()
                    // A closed values channel yields null here, ending the loop as Empty rather
                    // than TimedOut.
                    result.getOrNull()?.let {
                        state = it
                        emit(it.value)
                        completed = true
                    } ?: run { state = FlowResult.Finished.Empty }
                }

                timer?.onReceiveCatching {
                    if (it.getOrNull() != null) {
                        state = FlowResult.Finished.TimedOut
                    }
                }
            }
        }
        // The last timer and the upstream producer are shut down before the callback runs.
        timeoutChannel?.close()
        values.cancel()
        if(state is FlowResult.Finished.TimedOut) {
            onTimeOutCallback()
        }
    }

}
