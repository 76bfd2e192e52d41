/*
 * Wraps a downstream collector so that each emission runs in a fixed coroutine context without
 * redispatching.
 */
package app.flow

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.withContextUndispatched
import kotlinx.coroutines.internal.threadContextElements

internal class ContextCollector<T>(
    downstream: FlowCollector<T>,
    private val context: CoroutineContext,
) : FlowCollector<T> {
    /**
     * The thread context elements are computed once here and reused on every emit, not per value.
     */
    private val threadContext = threadContextElements(context)
    private val emitter: suspend (T) -> Unit = { value: T -> downstream.emit(value) }
    override suspend fun emit(value: T) = withContextUndispatched(context, value, threadContext, emitter)
}
