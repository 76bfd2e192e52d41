/*
 * Singleton click labelled "Bearbeiten" on CommuteDetailMenuDialogScreen, the same screen as the
 * menu's delete and show-outwards clicks.
 */
package ch.sbb.mobile.android.vnext.common.atinternet.clicks

import ch.sbb.mobile.android.vnext.common.atinternet.TrackingClick
import ch.sbb.mobile.android.vnext.common.atinternet.screens.CommuteDetailMenuDialogScreen

object CommuteDetailMenuEditCommutingRouteClick :
        TrackingClick(click = "Bearbeiten", screen = CommuteDetailMenuDialogScreen)
