package ch.sbb.mobile.android.vnext.common.atinternet.clicks

import ch.sbb.mobile.android.vnext.common.atinternet.TrackingClick
import ch.sbb.mobile.android.vnext.common.atinternet.screens.LoginOptionsDialogScreen

/**
 * Same identifier as TicketsAndAbosCalsaRaLoginClick; only the screen distinguishes these two
 * login clicks.
 */
object TicketOptionsLoginClick : TrackingClick(
    identifier = "Mit CalsaRa-Login anmelden",
    trackingScreen = LoginOptionsDialogScreen,
)
