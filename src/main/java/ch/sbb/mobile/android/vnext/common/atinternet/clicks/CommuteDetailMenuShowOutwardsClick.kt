/*
 * Singleton click labelled "Hinfahrt anzeigen" on CommuteDetailMenuDialogScreen; like the other
 * menu clicks, it has no custom properties.
 */
package ch.sbb.mobile.android.vnext.common.atinternet.clicks

import ch.sbb.mobile.android.vnext.common.atinternet.TrackingClick
import ch.sbb.mobile.android.vnext.common.atinternet.screens.CommuteDetailMenuDialogScreen

object CommuteDetailMenuShowOutwardsClick :
        TrackingClick(click = "Hinfahrt anzeigen", screen = CommuteDetailMenuDialogScreen)
