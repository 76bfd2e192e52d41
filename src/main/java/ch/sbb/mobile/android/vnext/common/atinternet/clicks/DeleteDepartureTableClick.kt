package ch.sbb.mobile.android.vnext.common.atinternet.clicks

import ch.sbb.mobile.android.vnext.common.atinternet.TrackingClick
import ch.sbb.mobile.android.vnext.common.atinternet.screens.EditDepartureTable

/**
 * Delete click on the edit departure table screen; ConfirmDeleteDepartureTableClick follows it.
 */
object DeleteDepartureTableClick :
        TrackingClick(click = "Abfahrtstabelle löschen", screen = EditDepartureTable)
