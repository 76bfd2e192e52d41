/*
 * Singleton tracking click with a fixed identifier, tied to ServicesScreen like the other service
 * clicks.
 */
package ch.sbb.mobile.android.vnext.common.atinternet.clicks

import ch.sbb.mobile.android.vnext.common.atinternet.TrackingClick
import ch.sbb.mobile.android.vnext.common.atinternet.screens.ServicesScreen

object ServicesLostPropertyClick : TrackingClick(
    identifier = "Fundservice",
    trackingScreen = ServicesScreen,
)
