/*
 * Singleton tracking click with a fixed identifier on ServicesScreen, told apart from sibling
 * service clicks only by identifier.
 */
package ch.sbb.mobile.android.vnext.common.atinternet.clicks

import ch.sbb.mobile.android.vnext.common.atinternet.TrackingClick
import ch.sbb.mobile.android.vnext.common.atinternet.screens.ServicesScreen

object ServicesCateringClick : TrackingClick(
    identifier = "Bahngastronomie",
    trackingScreen = ServicesScreen,
)
