/*
 * Wraps LiveData, requiring an initial value and exposing getValue unchanged.
 */
package app.state

import androidx.lifecycle.LiveData

open class BaseLiveData<T>(value: T) : LiveData<T>(value) {

    override fun getValue(): T? {
        return super.getValue()
    }

}
