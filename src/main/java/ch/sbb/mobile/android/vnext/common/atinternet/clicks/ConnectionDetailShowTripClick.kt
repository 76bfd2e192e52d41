/*
 * Singleton click labelled "Reise anzeigen" on ConnectionDetailScreen; it has no custom properties
 * attached.
 */
package ch.sbb.mobile.android.vnext.common.atinternet.clicks

import ch.sbb.mobile.android.vnext.common.atinternet.TrackingClick
import ch.sbb.mobile.android.vnext.common.atinternet.screens.ConnectionDetailScreen

object ConnectionDetailShowTripClick :
        TrackingClick(click = "Reise anzeigen", screen = ConnectionDetailScreen)
