/*
 * Integer StateFlow over a shared flow that replays one value; add emits the last value plus
 * delta.
 */
package app.flow

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.SharedFlowImpl
import kotlinx.coroutines.flow.StateFlow

internal class CounterFlow(initialValue: Int) : SharedFlowImpl<Int>(1, Int.MAX_VALUE, BufferOverflow.DROP_OLDEST),
    StateFlow<Int> {
    init {
        tryEmit(initialValue)
    }

    override val value: Int
        get() = synchronized(this) { lastReplayedLocked }

    fun add(delta: Int): Boolean {
        return synchronized(this) {
            // The lock keeps the read and the emit together, so concurrent adds cannot read the
            // same value.
            tryEmit(lastReplayedLocked + delta)
        }
    }
}
