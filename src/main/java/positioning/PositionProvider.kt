/*
 * Extends PositionMonitor with control over lookup, accuracy and fake positions, and maps the
 * inherited monitor and visitor methods onto its own members.
 */
package positioning

import app.positioning.PositionListener
import app.positioning.PositionStatusListener
import com.zalririx.sdk.internal.domains.PositioningAccuracyLevel
import events.Visitable
import position.FakePositionProvider

/**
 * The position source the SDK's monitor implements: listeners, lookup switch, accuracy and the
 * test-location options.
 */
interface PositionProvider : PositionMonitor, Visitable<PositionListener> {
    fun setLookupEnabled(enabled: Boolean)

    val isLookupEnabled: Boolean

    fun isStarted(): Boolean

    fun refreshAccuracy()

    fun isAccuracyAppropriate(): Boolean

    fun setAccuracyLevel(newAccuracyLevel: PositioningAccuracyLevel)

    fun enableFakePositionProvider(fakePositionProvider: FakePositionProvider)

    fun addStatusListener(listener: PositionStatusListener)

    fun enableAllLocations(): Unit

    fun enableElapsedRealtime(): Unit

    /**
     * isAccurate and isStationLookupEnabled forward to isAccuracyAppropriate and isLookupEnabled,
     * so implementers supply only the latter two.
     */
    override fun isAccurate(): Boolean = isAccuracyAppropriate()

    override fun isStationLookupEnabled(): Boolean = isLookupEnabled

    /**
     * Visitable's addListener and removeListener forward to register and unregister, so both ways
     * of adding a listener end in the same two methods.
     */
    override fun addListener(listener: PositionListener) = register(listener)

    override fun removeListener(listener: PositionListener) = unregister(listener)
}
