/*
 * Singleton click labelled "Abwählen" on CommuteRestrictBackwardsScreen, the counterpart of the
 * select click on that screen.
 */
package ch.sbb.mobile.android.vnext.common.atinternet.clicks

import ch.sbb.mobile.android.vnext.common.atinternet.TrackingClick
import ch.sbb.mobile.android.vnext.common.atinternet.screens.CommuteRestrictBackwardsScreen

object CommuteRestrictBackwardsDeselectClick :
        TrackingClick(click = "Abwählen", screen = CommuteRestrictBackwardsScreen)
