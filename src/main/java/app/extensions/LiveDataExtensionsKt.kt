/*
 * Observes a LiveData under a lifecycle owner until a value meets the stop condition; that last
 * value is still passed to the observer before the wrapper removes itself.
 */
package app.extensions

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

fun <T> LiveData<T>.observeUntil(
    lifecycleOwner: LifecycleOwner,
    stopObserveCondition: (t: T) -> Boolean,
    observer: Observer<T>
) {
    val wrappedObserver = object : Observer<T> {
        override fun onChanged(t: T) {
            observer.onChanged(t)
            if (stopObserveCondition(t)) {
                removeObserver(this)
            }
        }
    }
    observe(lifecycleOwner, wrappedObserver)
}
