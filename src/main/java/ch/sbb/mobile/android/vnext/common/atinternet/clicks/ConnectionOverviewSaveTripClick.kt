/*
 * Singleton click labelled "Reise speichern"; its screen comes from
 * ConnectionOverviewTracking.createDefaultScreen(), which is evaluated once when the object
 * initializes.
 */
package ch.sbb.mobile.android.vnext.common.atinternet.clicks

import ch.sbb.mobile.android.vnext.common.atinternet.TrackingClick
import tracking.connection.ConnectionOverviewTracking

object ConnectionOverviewSaveTripClick :
        TrackingClick(click = "Reise speichern", ConnectionOverviewTracking.createDefaultScreen())
