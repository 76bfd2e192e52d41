/*
 * Singleton click labelled "Abfahrt" on DateTimePickerDialogScreen, the counterpart of the arrival
 * click in the same picker.
 */
package ch.sbb.mobile.android.vnext.common.atinternet.clicks

import ch.sbb.mobile.android.vnext.common.atinternet.TrackingClick
import ch.sbb.mobile.android.vnext.common.atinternet.screens.DateTimePickerDialogScreen

object DateTimePickerDepartureClick :
        TrackingClick(click = "Abfahrt", screen = DateTimePickerDialogScreen)
