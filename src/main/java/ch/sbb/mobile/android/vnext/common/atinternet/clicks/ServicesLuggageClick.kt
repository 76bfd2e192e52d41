/*
 * Singleton tracking click on ServicesScreen whose identifier spells its umlaut as a Unicode
 * escape.
 */
package ch.sbb.mobile.android.vnext.common.atinternet.clicks

import ch.sbb.mobile.android.vnext.common.atinternet.TrackingClick
import ch.sbb.mobile.android.vnext.common.atinternet.screens.ServicesScreen

object ServicesLuggageClick : TrackingClick(
    identifier = "Reisegep\u00e4ck",
    trackingScreen = ServicesScreen,
)
