/*
 * Declares app-status operations; setActiveActivity accepts null, and checkInPreventionInfo may
 * itself be null or carry null halves.
 */
package app.feature.control

import android.content.Context
import ch.sbb.mobile.android.vnext.common.base.SbbBaseActivity

interface AppStatusHost {

    fun setActiveActivity(activity: SbbBaseActivity?)

    val checkInPreventionInfo: Pair<String?, String?>?

    val versionNumber: String

    fun onInAppCheckoutWarningReceived()

    fun reset(activity: Context)
}
