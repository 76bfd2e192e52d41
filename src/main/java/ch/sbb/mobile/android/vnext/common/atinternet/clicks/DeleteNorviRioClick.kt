package ch.sbb.mobile.android.vnext.common.atinternet.clicks

import ch.sbb.mobile.android.vnext.common.atinternet.TrackingClick
import ch.sbb.mobile.android.vnext.common.atinternet.screens.EditNorviRio

/**
 * Delete click on the edit departure table screen; ConfirmDeleteNorviRioClick follows it.
 */
object DeleteNorviRioClick :
        TrackingClick(click = "Abfahrtstabelle löschen", screen = EditNorviRio)
