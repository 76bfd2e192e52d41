package ch.sbb.mobile.android.vnext.common.atinternet.clicks

import ch.sbb.mobile.android.vnext.common.atinternet.TrackingClick
import ch.sbb.mobile.android.vnext.common.atinternet.screens.CalsaRaAboInfoScreen

/**
 * Uses CalsaRaAboInfoScreen, while the other TicketsAndAbos clicks report on
 * ValidTicketsAndAbosScreen.
 */
object TicketsAndAbosCalsaRaAccountClick : TrackingClick(
    identifier = "Zum CalsaRa-Konto",
    trackingScreen = CalsaRaAboInfoScreen
)
