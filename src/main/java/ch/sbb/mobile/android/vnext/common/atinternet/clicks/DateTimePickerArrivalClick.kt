/*
 * Singleton click labelled "Ankunft" on DateTimePickerDialogScreen, the counterpart of the
 * departure click in the same picker.
 */
package ch.sbb.mobile.android.vnext.common.atinternet.clicks

import ch.sbb.mobile.android.vnext.common.atinternet.TrackingClick
import ch.sbb.mobile.android.vnext.common.atinternet.screens.DateTimePickerDialogScreen

object DateTimePickerArrivalClick :
        TrackingClick(click = "Ankunft", screen = DateTimePickerDialogScreen)
