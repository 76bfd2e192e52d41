/*
 * Singleton click labelled "Abschliessen" on CommuteRestrictBackwardsScreen; the same label is
 * also used on the outwards and notification screens.
 */
package ch.sbb.mobile.android.vnext.common.atinternet.clicks

import ch.sbb.mobile.android.vnext.common.atinternet.TrackingClick
import ch.sbb.mobile.android.vnext.common.atinternet.screens.CommuteRestrictBackwardsScreen

object CommuteRestrictBackwardsFinishClick :
        TrackingClick(click = "Abschliessen", screen = CommuteRestrictBackwardsScreen)
