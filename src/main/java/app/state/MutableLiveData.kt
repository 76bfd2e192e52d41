/*
 * Makes setValue and postValue public and allows only non-null value types.
 */
package app.state

import androidx.annotation.MainThread

open class MutableLiveData<T : Any>(value: T) : BaseLiveData<T>(value) {

    @MainThread
    public override fun setValue(value: T) {
        super.setValue(value)
    }

    /**
     * Unlike setValue, this can be called off the main thread.
     */
    public override fun postValue(value: T) {
        super.postValue(value)
    }
}
