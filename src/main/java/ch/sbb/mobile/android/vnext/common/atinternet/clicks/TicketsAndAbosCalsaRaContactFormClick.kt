/*
 * Singleton tracking click on ValidTicketsAndAbosScreen whose identifier spells its umlaut as a
 * Unicode escape.
 */
package ch.sbb.mobile.android.vnext.common.atinternet.clicks

import ch.sbb.mobile.android.vnext.common.atinternet.TrackingClick
import ch.sbb.mobile.android.vnext.common.atinternet.screens.ValidTicketsAndAbosScreen

object TicketsAndAbosCalsaRaContactFormClick : TrackingClick(
    identifier = "Kontaktformular \u00f6ffnen",
    trackingScreen = ValidTicketsAndAbosScreen,
)
