/*
 * Delivers each value set through setValue at most once, across all observers. setValue raises a
 * pending flag, and the wrapping observer passes the value on only if it wins the compare-and-set
 * that clears the flag. With several observers, only the first one notified receives the value.
 * isDispatched becomes true after the first delivery and is never reset.
 */
package tiles

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

internal class SingleEventLiveData<T> : MutableLiveData<T>() {

    private val pending = AtomicBoolean(false)
    var isDispatched: Boolean = false
        private set
    @MainThread
    public override fun setValue(value: T) {
        pending.set(true)
        super.setValue(value)
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        // Observe the internal MutableLiveData
        super.observe(
            owner,
            Observer<T> { t ->
                if (pending.compareAndSet(true, false)) {
                    observer.onChanged(t)
                    isDispatched = true
                }
            }
        )
    }
}
