/*
 * Singleton tracking click whose identifier equals TicketOptionsLoginClick's, so only
 * ValidTicketsAndAbosScreen versus LoginOptionsDialogScreen separates them.
 */
package ch.sbb.mobile.android.vnext.common.atinternet.clicks

import ch.sbb.mobile.android.vnext.common.atinternet.TrackingClick
import ch.sbb.mobile.android.vnext.common.atinternet.screens.ValidTicketsAndAbosScreen

object TicketsAndAbosCalsaRaLoginClick : TrackingClick(
    identifier = "Mit CalsaRa-Login anmelden",
    trackingScreen = ValidTicketsAndAbosScreen,
)
