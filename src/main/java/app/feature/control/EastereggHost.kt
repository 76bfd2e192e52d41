/*
 * Shows the easter-egg dialog and reads its highscore through a Context.
 */
package app.feature.control

import android.content.Context
import ch.sbb.mobile.android.vnext.common.base.SbbBaseActivity

interface EastereggHost {
    fun showEastereggDialog(activity: SbbBaseActivity)
    fun getHighscore(context: Context): Int
}
