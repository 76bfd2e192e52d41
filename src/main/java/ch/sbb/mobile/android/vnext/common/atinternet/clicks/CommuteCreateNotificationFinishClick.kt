/*
 * Singleton click labelled "Abschliessen" on CommuteCreateNotificationScreen, without custom
 * properties, so it parcels with a 0 flag.
 */
package ch.sbb.mobile.android.vnext.common.atinternet.clicks

import ch.sbb.mobile.android.vnext.common.atinternet.TrackingClick
import ch.sbb.mobile.android.vnext.common.atinternet.screens.CommuteCreateNotificationScreen

object CommuteCreateNotificationFinishClick :
        TrackingClick(click = "Abschliessen", screen = CommuteCreateNotificationScreen)
