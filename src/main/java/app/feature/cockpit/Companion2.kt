package app.feature.cockpit

import app.cockpit.CockpitState
import ch.sbb.mobile.android.vnext.common.dto.JourneyInformationDto

/**
 * Cockpit states that name the journey the cockpit follows.
 */
sealed interface Companion2 : CockpitState {

    /** The cockpit was started for this journey. */
    class ProcessorStartReason(val journeyInformation: JourneyInformationDto) : Companion2
}
