/*
 * Singleton tracking click whose identifier is written with Unicode escapes for its umlauts, tied
 * to ServicesScreen.
 */
package ch.sbb.mobile.android.vnext.common.atinternet.clicks

import ch.sbb.mobile.android.vnext.common.atinternet.TrackingClick
import ch.sbb.mobile.android.vnext.common.atinternet.screens.ServicesScreen

object ServicesDelayConfirmationClick : TrackingClick(
    identifier = "Versp\u00e4tungsbest\u00e4tigung",
    trackingScreen = ServicesScreen,
)
