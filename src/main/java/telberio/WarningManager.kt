/*
 * Keeps the current set of tracking warnings and tells an optional listener whenever adding or
 * removing warnings actually changes the set. It does this through a delegated property whose
 * observer compares the old and new values after each assignment.
 */
package telberio

import com.zalririx.sdk.api.services.tracking.JourneyTracking
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class WarningManager(
    var listener: WarningListener? = null,
) {

    fun interface WarningListener {
        fun onWarningsChanged(warnings: Set<JourneyTracking.Warning>)
    }

    private class WarningsObserver(
        initialValue: Set<JourneyTracking.Warning>,
        private val journeyContext: WarningManager,
    ) : ObservableProperty<Set<JourneyTracking.Warning>>(initialValue) {

        override fun afterChange(
            property: KProperty<*>,
            oldValue: Set<JourneyTracking.Warning>,
            newValue: Set<JourneyTracking.Warning>
        ) {
            if (oldValue != newValue) {
                journeyContext.listener?.onWarningsChanged(newValue)
            }
        }
    }

    @Suppress("MemberVisibilityCanBePrivate")
    fun addWarnings(warnings: Set<JourneyTracking.Warning>) {
        // Plus-assign builds a new set and reassigns it, so the observer sees both versions;
        // adding only warnings that are already present notifies nothing.
        _warnings += warnings
    }

    @Suppress("MemberVisibilityCanBePrivate")
    fun copyWarnings() = _warnings.toSet()

    @Suppress("MemberVisibilityCanBePrivate")
    fun removeWarnings(warnings: Set<JourneyTracking.Warning>) {
        _warnings -= warnings
    }

    private var _warnings by WarningsObserver(mutableSetOf(), this)
}
