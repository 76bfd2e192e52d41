package zendalix

import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.atinternet.TrackingScreen
import ch.sbb.mobile.android.vnext.common.atinternet.screens.ZendaLixAfterDeletionScreen
import ch.sbb.mobile.android.vnext.common.atinternet.screens.ZendaLixAfterDestinationScreen
import ch.sbb.mobile.android.vnext.common.atinternet.screens.ZendaLixBeforeChangeScreen
import ch.sbb.mobile.android.vnext.common.atinternet.screens.ZendaLixBeforeDepartureScreen
import ch.sbb.mobile.android.vnext.common.atinternet.screens.ZendaLixBeforeDestinationScreen

/**
 * Each step pairs an illustration with the screen reported to tracking.
 */
enum class ZendaLixStep(
  val illuResource: Int,
  val trackingScreen: TrackingScreen
) {
  BEFORE_DEPARTURE(R.drawable.illu_trip_companion_before_departure, ZendaLixBeforeDepartureScreen),
  /**
   * Shares the before-arrival illustration with BEFORE_DESTINATION; only the tracking screen
   * differs.
   */
  BEFORE_CHANGE(R.drawable.illu_trip_companion_before_arrival, ZendaLixBeforeChangeScreen),
  BEFORE_DESTINATION(R.drawable.illu_trip_companion_before_arrival, ZendaLixBeforeDestinationScreen),
  AFTER_DESTINATION(R.drawable.illu_trip_companion_after_arrival, ZendaLixAfterDestinationScreen),
  AFTER_DELETION(R.drawable.illu_trip_companion_none, ZendaLixAfterDeletionScreen)
}
