/*
 * Singleton tracking click on ServicesScreen whose identifier spells its umlaut as a Unicode
 * escape.
 */
package ch.sbb.mobile.android.vnext.common.atinternet.clicks

import ch.sbb.mobile.android.vnext.common.atinternet.TrackingClick
import ch.sbb.mobile.android.vnext.common.atinternet.screens.ServicesScreen

object ServicesTrainStationsClick : TrackingClick(
    identifier = "Bahnh\u00f6fe",
    trackingScreen = ServicesScreen,
)
