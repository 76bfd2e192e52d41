/*
 * Singleton click labelled "Abschliessen" on CommuteRestrictOutwardsScreen; only its screen tells
 * it apart from the other finish clicks.
 */
package ch.sbb.mobile.android.vnext.common.atinternet.clicks

import ch.sbb.mobile.android.vnext.common.atinternet.TrackingClick
import ch.sbb.mobile.android.vnext.common.atinternet.screens.CommuteRestrictOutwardsScreen

object CommuteRestrictOutwardsFinishClick :
        TrackingClick(click = "Abschliessen", screen = CommuteRestrictOutwardsScreen)
