package app.ui.helpers

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/**
 * Collects only while the lifecycle is at least STARTED, restarting the flow on each return; an
 * optional supervisor job becomes the parent of the launched job.
 */
fun <T> LifecycleOwner.collectWhenStarted(
    flow: Flow<T>,
    supervisorJob: Job? = null,
    block: suspend (value: T) -> Unit
): Job {
    return lifecycleScope.launch(supervisorJob ?: EmptyCoroutineContext) {
        flow.flowWithLifecycle(lifecycle, Lifecycle.State.STARTED).collect { block(it) }
    }
}

/**
 * Same as collectWhenStarted but limited to RESUMED, so collection stops as soon as the owner
 * pauses.
 */
fun <T> LifecycleOwner.collectWhenResumed(
    flow: Flow<T>,
    supervisorJob: Job? = null,
    block: suspend (value: T) -> Unit
): Job {
    return lifecycleScope.launch(supervisorJob ?: EmptyCoroutineContext) {
        flow.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED).collect { block(it) }
    }
}

/**
 * Same as collectWhenStarted but limited to CREATED, so collection goes on while the owner is
 * stopped and ends only when it is destroyed.
 */
fun <T> LifecycleOwner.collectWhenCreated(
    flow: Flow<T>,
    supervisorJob: Job? = null,
    block: suspend (value: T) -> Unit
): Job {
    return lifecycleScope.launch(supervisorJob ?: EmptyCoroutineContext) {
        flow.flowWithLifecycle(lifecycle, Lifecycle.State.CREATED).collect { block(it) }
    }
}

/**
 * Collection that goes on while the owner is stopped (until it is destroyed): the CREATED bound of
 * collectWhenCreated.
 */
fun <T> LifecycleOwner.collectWhenStopped(
    flow: Flow<T>,
    supervisorJob: Job? = null,
    block: suspend (value: T) -> Unit
): Job = collectWhenCreated(flow, supervisorJob, block)

/** Runs block for each value while the owner is at least STARTED. */
fun <T> LifecycleOwner.onEachWhenStarted(flow: Flow<T>, block: suspend (value: T) -> Unit): Job =
    collectWhenStarted(flow, null, block)

/** Runs block for each value while the owner is RESUMED. */
fun <T> LifecycleOwner.onEachWhenResumed(flow: Flow<T>, block: suspend (value: T) -> Unit): Job =
    collectWhenResumed(flow, null, block)

/** collectWhenStarted in the form screens call it in, with the owner (their view lifecycle owner) first. */
fun <T> collectWhenStarted(owner: LifecycleOwner, flow: Flow<T>, block: suspend (value: T) -> Unit): Job =
    owner.collectWhenStarted(flow, null, block)

/** collectWhenResumed in the form screens call it in, with the owner first. */
fun <T> collectWhenResumed(owner: LifecycleOwner, flow: Flow<T>, block: suspend (value: T) -> Unit): Job =
    owner.collectWhenResumed(flow, null, block)
