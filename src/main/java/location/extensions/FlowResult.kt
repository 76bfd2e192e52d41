/*
 * Tracks a timed collection loop: pending, holding a value, or finished empty or timed out.
 */
package location.extensions

internal sealed class FlowResult {
    sealed class Finished: FlowResult() {
        object Empty: Finished()
        object TimedOut: Finished()
    }

    data class Value<T>(val value: T): FlowResult()

    object Pending: FlowResult()
}
