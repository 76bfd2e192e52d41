/*
 * Each setValue sets a shared pending flag, and the first wrapped observer to receive the value
 * clears it with compareAndSet. Other observers, and redelivery after a lifecycle restart, find
 * the flag false and are skipped.
 */
package app.labels

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.MutableLiveData
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Live data that hands each value set on it to observers only once.
 */
class SingleEventLiveData<T> : MutableLiveData<T>() {
    private val pending = AtomicBoolean(false)

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        super.observe(owner) { t ->
            if(pending.compareAndSet(true, false)) {
                observer.onChanged(t)
            }
        }
    }

    override fun setValue(t: T?) {
        pending.set(true)
        super.setValue(t)
    }

    fun clearValue() {
        // This goes through setValue, so it raises the pending flag and null is delivered once
        // like any other value.
        setValue(null)
    }
}
