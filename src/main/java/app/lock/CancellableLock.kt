/*
 * Acquires the lock in a way that can be abandoned: lock() retries tryLock with 50 ms waits and
 * runs the cancellation check after each failed wait, so a check that throws ends the attempt. An
 * InterruptedException during a wait goes to the supplied handler instead of being thrown.
 */
package app.lock

import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

internal class CancellableLock(
    lock: Lock,
    private val checkCancelled: Runnable,
    private val interruptedExceptionHandler: (InterruptedException) -> Unit,
) : DelegatingLock(lock) {

    constructor(checkCancelled: Runnable, interruptedExceptionHandler: (InterruptedException) -> Unit) : this(
        lock = ReentrantLock(),
        checkCancelled = checkCancelled,
        interruptedExceptionHandler = interruptedExceptionHandler,
    )

    override fun lock() {
        try {
            // Custom implementation in order to support cancellation:
            // the lock is polled and the cancellation check runs between attempts.
            while (!lock.tryLock(LOCK_INTERRUPT_MS, TimeUnit.MILLISECONDS)) {
                checkCancelled.run()
            }
        } catch (e: InterruptedException) {
            interruptedExceptionHandler.invoke(e)
        }
    }

    companion object {
        /**
         * Longest single tryLock wait, so roughly how often checkCancelled runs while another
         * thread holds the lock.
         */
        private const val LOCK_INTERRUPT_MS = 50L
    }
}
