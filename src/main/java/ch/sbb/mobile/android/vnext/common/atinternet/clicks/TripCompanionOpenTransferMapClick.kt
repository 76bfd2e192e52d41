/*
 * Keeps one fixed identifier but takes its screen from the caller, so instances compare equal only
 * when their trackingScreen matches.
 */
package ch.sbb.mobile.android.vnext.common.atinternet.clicks

import ch.sbb.mobile.android.vnext.common.atinternet.TrackingClick
import ch.sbb.mobile.android.vnext.common.atinternet.TrackingScreen

data class TripCompanionOpenTransferMapClick(val trackingScreen: TrackingScreen) :
    TrackingClick(
        identifier = "Umsteigekarte \u00f6ffnen",
        trackingScreen = trackingScreen,
    )
