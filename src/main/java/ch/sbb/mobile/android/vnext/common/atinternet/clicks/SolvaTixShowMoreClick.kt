package ch.sbb.mobile.android.vnext.common.atinternet.clicks

import ch.sbb.mobile.android.vnext.common.atinternet.TrackingClick
import ch.sbb.mobile.android.vnext.common.atinternet.screens.SolvaTixScreen

/**
 * Tracked on SolvaTixScreen, unlike the sibling SolvaTix clicks that use the login
 * dialog screen.
 */
object SolvaTixShowMoreClick : TrackingClick(
    identifier = "Weitere Billette und Reservationen",
    trackingScreen = SolvaTixScreen,
)
