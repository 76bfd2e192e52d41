/*
 * Singleton click labelled "Reise speichern" on ConnectionDetailScreen;
 * ConnectionOverviewSaveTripClick shares this label on another screen.
 */
package ch.sbb.mobile.android.vnext.common.atinternet.clicks

import ch.sbb.mobile.android.vnext.common.atinternet.TrackingClick
import ch.sbb.mobile.android.vnext.common.atinternet.screens.ConnectionDetailScreen

object ConnectionDetailSaveTripClick :
        TrackingClick(click = "Reise speichern", screen = ConnectionDetailScreen)
