/*
 * Defines a closed set of stop-related states. Every state records whether it is shared; only
 * arrival also carries an optional exit side.
 */
package app.tracking.state

import ch.sbb.mobile.android.vnext.uicomponents.model.Side
import station.StationModel

/**
 * Represents states which are relative to a stop
 */
sealed class StopState {

    data class ArrivingAt protected constructor(
        val station: StationModel,
        val isShared: Boolean,
        val exitSide: Side?
    ) : StopState()

    data class CurrentStop protected constructor(
        val station: StationModel,
        val isShared: Boolean
    ) : StopState()

    data class Default(
        val isShared: Boolean
    ) : StopState()
}
