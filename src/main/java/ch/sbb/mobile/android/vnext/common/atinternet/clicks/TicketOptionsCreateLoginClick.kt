/*
 * Singleton tracking click with a fixed identifier on LoginOptionsDialogScreen, one of three
 * clicks on that dialog.
 */
package ch.sbb.mobile.android.vnext.common.atinternet.clicks

import ch.sbb.mobile.android.vnext.common.atinternet.TrackingClick
import ch.sbb.mobile.android.vnext.common.atinternet.screens.LoginOptionsDialogScreen

object TicketOptionsCreateLoginClick : TrackingClick(
    identifier = "CalsaRa-Login erstellen",
    trackingScreen = LoginOptionsDialogScreen
)
