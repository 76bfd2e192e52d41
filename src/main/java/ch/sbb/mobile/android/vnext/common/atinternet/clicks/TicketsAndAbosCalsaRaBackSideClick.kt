/*
 * Singleton tracking click with a fixed identifier, tied to ValidTicketsAndAbosScreen like most
 * TicketsAndAbos clicks.
 */
package ch.sbb.mobile.android.vnext.common.atinternet.clicks

import ch.sbb.mobile.android.vnext.common.atinternet.TrackingClick
import ch.sbb.mobile.android.vnext.common.atinternet.screens.ValidTicketsAndAbosScreen

object TicketsAndAbosCalsaRaBackSideClick : TrackingClick(
    identifier = "CalsaRa Mobile-Backside",
    trackingScreen = ValidTicketsAndAbosScreen,
)
