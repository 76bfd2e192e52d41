/*
 * Singleton click labelled "Anwählen" on CommuteRestrictBackwardsScreen, paired with the deselect
 * click on the same screen.
 */
package ch.sbb.mobile.android.vnext.common.atinternet.clicks

import ch.sbb.mobile.android.vnext.common.atinternet.TrackingClick
import ch.sbb.mobile.android.vnext.common.atinternet.screens.CommuteRestrictBackwardsScreen

object CommuteRestrictBackwardsSelectClick :
        TrackingClick(click = "Anwählen", screen = CommuteRestrictBackwardsScreen)
