/*
 * Singleton tracking click with a fixed identifier on ValidTicketsAndAbosScreen, whose umlaut is
 * written as a Unicode escape.
 */
package ch.sbb.mobile.android.vnext.common.atinternet.clicks

import ch.sbb.mobile.android.vnext.common.atinternet.TrackingClick
import ch.sbb.mobile.android.vnext.common.atinternet.screens.ValidTicketsAndAbosScreen

object TicketsAndAbosCalsaRaAddCardClick : TrackingClick(
    identifier = "CalsaRa-Karte hinzuf\u00fcgen",
    trackingScreen = ValidTicketsAndAbosScreen,
)
