/*
 * Singleton click labelled "Abwählen" on CommuteRestrictOutwardsScreen; only the screen tells it
 * apart from the backwards deselect click.
 */
package ch.sbb.mobile.android.vnext.common.atinternet.clicks

import ch.sbb.mobile.android.vnext.common.atinternet.TrackingClick
import ch.sbb.mobile.android.vnext.common.atinternet.screens.CommuteRestrictOutwardsScreen

object CommuteRestrictOutwardsDeselectClick :
        TrackingClick(click = "Abwählen", screen = CommuteRestrictOutwardsScreen)
