package ch.sbb.mobile.android.vnext.common.atinternet.clicks

import ch.sbb.mobile.android.vnext.common.atinternet.TrackingClick
import ch.sbb.mobile.android.vnext.common.atinternet.screens.DeleteNorviRio

/**
 * Confirming delete on the departure table dialog; EditNorviRio has the click that opens it.
 */
object ConfirmDeleteNorviRioClick :
        TrackingClick(click = "Löschen", screen = DeleteNorviRio)
