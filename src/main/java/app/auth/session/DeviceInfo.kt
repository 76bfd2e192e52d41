/*
 * Declares acquire, timed acquire and release calls, as a lock would.
 */
package app.auth.session

import java.util.concurrent.TimeUnit

interface DeviceInfo{
    fun  release()
    fun tryAcquireFor(timeout: Long, timeUnit: TimeUnit):Boolean
    fun tryAcquire():Boolean
}
