/*
 * Singleton tracking click with a fixed identifier, tied to ProfileScreen alongside the register
 * click on that screen.
 */
package ch.sbb.mobile.android.vnext.common.atinternet.clicks

import ch.sbb.mobile.android.vnext.common.atinternet.TrackingClick
import ch.sbb.mobile.android.vnext.common.atinternet.screens.ProfileScreen

object ProfileLogoutClick : TrackingClick(
    identifier = "Logout",
    trackingScreen = ProfileScreen,
)
