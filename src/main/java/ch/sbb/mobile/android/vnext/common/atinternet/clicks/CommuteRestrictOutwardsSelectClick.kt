/*
 * Singleton click labelled "Anwählen" on CommuteRestrictOutwardsScreen, which mirrors the
 * backwards select click on its own screen.
 */
package ch.sbb.mobile.android.vnext.common.atinternet.clicks

import ch.sbb.mobile.android.vnext.common.atinternet.TrackingClick
import ch.sbb.mobile.android.vnext.common.atinternet.screens.CommuteRestrictOutwardsScreen

object CommuteRestrictOutwardsSelectClick :
        TrackingClick(click = "Anwählen", screen = CommuteRestrictOutwardsScreen)
