package ch.sbb.mobile.android.vnext.common.atinternet.clicks

import ch.sbb.mobile.android.vnext.common.atinternet.TrackingClick
import ch.sbb.mobile.android.vnext.common.atinternet.screens.TicketOptionsScreen

/**
 * Tracked on TicketOptionsScreen, unlike the sibling TicketOptions clicks that use the login
 * dialog screen.
 */
object TicketOptionsShowMoreClick : TrackingClick(
    identifier = "Weitere Billette und Reservationen",
    trackingScreen = TicketOptionsScreen,
)
