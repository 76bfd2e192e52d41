/*
 * Singleton tracking click with a fixed identifier, one of several clicks that all share
 * ServicesScreen.
 */
package ch.sbb.mobile.android.vnext.common.atinternet.clicks

import ch.sbb.mobile.android.vnext.common.atinternet.TrackingClick
import ch.sbb.mobile.android.vnext.common.atinternet.screens.ServicesScreen

object ServicesBikeSelfLoadingClick : TrackingClick(
    identifier = "Veloselbstverlad",
    trackingScreen = ServicesScreen,
)
