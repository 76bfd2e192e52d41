package ch.sbb.mobile.android.vnext.common.atinternet.clicks

import ch.sbb.mobile.android.vnext.common.atinternet.TrackingClick
import ch.sbb.mobile.android.vnext.common.atinternet.screens.DeleteDepartureTable

/**
 * Confirming delete on the departure table dialog; EditDepartureTable has the click that opens it.
 */
object ConfirmDeleteDepartureTableClick :
        TrackingClick(click = "Löschen", screen = DeleteDepartureTable)
