package app.observable

import kotlin.reflect.KProperty

/**
 * Delegate holding a value and notifying subclasses around each write.
 */
abstract class ObservableProperty<V>(
    initialValue: V
): ReadWriteProperty<Any?, V> {
    private var value = initialValue

    /**
     * The callback which is called before a change to the property value is attempted.
     * The value of the property hasn't been changed yet, when this callback is invoked.
     * If the callback returns true, the value of the property is being set to newValue.
     * If the callback returns false, the new value is discarded and the property remains its old value.
     */
    protected open fun beforeChange(property: KProperty<*>, oldValue: V, newValue: V): Boolean = true

    /**
     * The callback which is called after the change of the property is made. The value of the property
     * has already been changed when this callback is invoked.
     */
    protected open fun afterChange(property: KProperty<*>, oldValue: V, newValue: V) {}

    override fun getValue(thisRef: Any?, property: KProperty<*>): V {
        return value
    }

    /**
     * When beforeChange vetoes, the stored value stays unchanged and afterChange is not called.
     */
    override fun setValue(thisRef: Any?, property: KProperty<*>, value: V) {
        val oldValue = this.value

        if (!beforeChange(property, oldValue, value)) {
            return
        }

        // The new value is stored before afterChange runs, so reads inside afterChange already see
        // it.
        this.value = value
        afterChange(property, oldValue, value)
    }
}
