/*
 * Singleton tracking click with a fixed identifier on LoginOptionsDialogScreen, next to the
 * create-login and login clicks.
 */
package ch.sbb.mobile.android.vnext.common.atinternet.clicks

import ch.sbb.mobile.android.vnext.common.atinternet.TrackingClick
import ch.sbb.mobile.android.vnext.common.atinternet.screens.LoginOptionsDialogScreen

object TicketOptionsPurchaseAsGuestClick : TrackingClick(
    identifier = "Als Gast kaufen",
    trackingScreen = LoginOptionsDialogScreen,
)
