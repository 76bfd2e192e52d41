package telberio

import com.zalririx.sdk.api.services.tracking.TelbeRio
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class WarningManager(
    var listener: WarningListener? = null,
) {

    /**
     * Called only when the warning set actually differs, not on every add or remove.
     */
    fun interface WarningListener {
        fun onWarningsChanged(warnings: Set<TelbeRio.Warning>)
    }

    private class WarningsObserver(
        initialValue: Set<TelbeRio.Warning>,
        private val journeyContext: WarningManager,
    ) : ObservableProperty<Set<TelbeRio.Warning>>(initialValue) {

        override fun afterChange(
            property: KProperty<*>,
            oldValue: Set<TelbeRio.Warning>,
            newValue: Set<TelbeRio.Warning>
        ) {
            // Adding an existing warning or removing an absent one leaves the set equal, so the
            // listener is not notified.
            if (oldValue != newValue) {
                journeyContext.listener?.onWarningsChanged(newValue)
            }
        }
    }

    @Suppress("MemberVisibilityCanBePrivate")
    fun addWarnings(warnings: Set<TelbeRio.Warning>) {
        _warnings += warnings
    }

    @Suppress("MemberVisibilityCanBePrivate")
    fun copyWarnings() = _warnings.toSet()

    @Suppress("MemberVisibilityCanBePrivate")
    fun removeWarnings(warnings: Set<TelbeRio.Warning>) {
        _warnings -= warnings
    }

    private var _warnings by WarningsObserver(mutableSetOf(), this)
}
