/*
 * Singleton click labelled "Löschen" on CommuteDeleteDialogScreen; it has no custom properties.
 */
package ch.sbb.mobile.android.vnext.common.atinternet.clicks

import ch.sbb.mobile.android.vnext.common.atinternet.TrackingClick
import ch.sbb.mobile.android.vnext.common.atinternet.screens.CommuteDeleteDialogScreen

object CommuteDeleteClick : TrackingClick(click = "Löschen", screen = CommuteDeleteDialogScreen)
