/*
 * Defines the five phases of the trip companion, and each phase pairs a drawable illustration with
 * the screen reported to tracking. TripCompanionViewModel.updateTripState picks the phase from the
 * last timeline item and publishes it through tripState.
 */
package zendalix

import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.atinternet.TrackingScreen
import ch.sbb.mobile.android.vnext.common.atinternet.screens.TripCompanionAfterDeletionScreen
import ch.sbb.mobile.android.vnext.common.atinternet.screens.TripCompanionAfterDestinationScreen
import ch.sbb.mobile.android.vnext.common.atinternet.screens.TripCompanionBeforeChangeScreen
import ch.sbb.mobile.android.vnext.common.atinternet.screens.TripCompanionBeforeDepartureScreen
import ch.sbb.mobile.android.vnext.common.atinternet.screens.TripCompanionBeforeDestinationScreen

/**
 * Each step pairs an illustration with the screen reported to tracking.
 */
enum class TripCompanionStep(
  val illuResource: Int,
  val trackingScreen: TrackingScreen
) {
  BEFORE_DEPARTURE(R.drawable.illu_trip_companion_before_departure, TripCompanionBeforeDepartureScreen),
  /**
   * Shares the before-arrival illustration with BEFORE_DESTINATION; only the tracking screen
   * differs.
   */
  BEFORE_CHANGE(R.drawable.illu_trip_companion_before_arrival, TripCompanionBeforeChangeScreen),
  BEFORE_DESTINATION(R.drawable.illu_trip_companion_before_arrival, TripCompanionBeforeDestinationScreen),
  AFTER_DESTINATION(R.drawable.illu_trip_companion_after_arrival, TripCompanionAfterDestinationScreen),
  /**
   * Chosen when the timeline list is empty. That happens at or after 30 minutes past arrival, or
   * when the trip has no connection.
   */
  AFTER_DELETION(R.drawable.illu_trip_companion_none, TripCompanionAfterDeletionScreen)
}
