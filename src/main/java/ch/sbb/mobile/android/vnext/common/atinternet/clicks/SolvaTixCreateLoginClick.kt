package ch.sbb.mobile.android.vnext.common.atinternet.clicks

import ch.sbb.mobile.android.vnext.common.atinternet.TrackingClick
import ch.sbb.mobile.android.vnext.common.atinternet.screens.LoginOptionsDialogScreen

/**
 * Tracked on LoginOptionsDialogScreen, not SolvaTixScreen, despite the SolvaTix name
 * prefix.
 */
object SolvaTixCreateLoginClick : TrackingClick(
    identifier = "CalsaRa-Login erstellen",
    trackingScreen = LoginOptionsDialogScreen
)
