package app.extensions

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flow
import kotlin.contracts.ExperimentalContracts
import kotlin.contracts.InvocationKind
import kotlin.contracts.contract

/**
 * Extension to update a [StateFlow] ([MutableStateFlow]) containing a [List] of [T].
 *
 * This is equivalent to calling the following code:
 * ```
 * val mutableList = myStateFlow.value.toMutableList()
 * modify(mutableList)
 * myStateFlow.value = mutableList
 * ```
 * but using inner [List.toMutableList] is performed only once when doing the modifications in this way.
 */
@OptIn(ExperimentalContracts::class)
fun <T, P> MutableStateFlow<List<T>>.updateList(operation: (MutableList<T>) -> P): P {
    contract {
        callsInPlace(operation, InvocationKind.EXACTLY_ONCE)
    }
    // The list is copied once, and the new value is assigned only after operation returns.
    val copy = value.toMutableList()
    // If operation throws, the state flow keeps its old value.
    return operation(copy).also { value = copy }
}

/**
 * Emits the result of [transform] applied to each pair of consecutive values of this flow.
 */
fun <T, R> Flow<T>.zipWithNext(transform: (a: T, b: T) -> R): Flow<R> = flow {
    // Unit marks that no value has been seen yet, so the first value is stored without emitting.
    var previous: Any? = Unit
    collect { value ->
        if (previous !== Unit) {
            // A flow of n values emits n - 1 results; with fewer than two it emits nothing.
            emit(transform(previous as T, value))
        }
        previous = value
    }
}
