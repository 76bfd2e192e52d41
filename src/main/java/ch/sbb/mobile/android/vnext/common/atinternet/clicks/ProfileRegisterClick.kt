/*
 * Singleton tracking click with a fixed identifier, tied to ProfileScreen, the same screen as
 * ProfileLogoutClick uses.
 */
package ch.sbb.mobile.android.vnext.common.atinternet.clicks

import ch.sbb.mobile.android.vnext.common.atinternet.TrackingClick
import ch.sbb.mobile.android.vnext.common.atinternet.screens.ProfileScreen

object ProfileRegisterClick : TrackingClick(
    identifier = "Registrieren",
    trackingScreen = ProfileScreen,
)
