/*
 * Single-permit lock built on a semaphore. An atomic flag tracks whether the permit is held, so a
 * release only hands back a permit that an acquire took.
 */
package app.auth.session

import android.util.Log
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

internal class SemaphoreTokenRefreshLock : DeviceInfo
{
    private val semaphore = Semaphore(1)
    // Starts true, so a release before any acquire does nothing. Each successful acquire sets it
    // to false.
    private val released = AtomicBoolean(true)

    override fun tryAcquireFor(timeout: Long, timeUnit: TimeUnit): Boolean {
        try {
            if (semaphore.tryAcquire(timeout, timeUnit)) {
                released.set(false)
                return true
            }
        } catch (exception: InterruptedException) {
            // An interrupted wait is logged and reported as a failed acquire.
            Log.e(TAG, exception.message, exception)
        }
        return false
    }

    // the status messages below are built but not logged
    override fun tryAcquire(): Boolean
    {
        return when{
            semaphore.tryAcquire()->
            {
                "tryAcquireLock ok has ${semaphore.availablePermits()} permits remaining"
                released.set(false)

                true
            }
            else->{
                "tryAcquireLock not ok has ${semaphore.availablePermits()} permits remaining"
                false
            }
        }
    }

    override fun release() {
        // Because of compareAndSet, two release calls after one acquire return only one permit,
        // which leaves availablePermits at 1, not 2.
        if (released.compareAndSet(false, true)) {
            "releaseLockIfRequired ok has ${semaphore.availablePermits()} permits remaining"
            semaphore.release()
        }
    }

    companion object {
        private const val TAG = "TokenRefreshLock"
    }
}
