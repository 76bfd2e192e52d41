/*
 * Hides, shows or updates commuting widgets; appWidgetIds defaults to null when omitted.
 */
package app.feature.control

import android.content.Context

interface CommutingWidgetsHost {
    fun hideCommutingWidgets(context: Context)
    fun showCommutingWidgets(context: Context)
    fun updateCommutingWidgets(context: Context, appWidgetIds: IntArray? = null)
}
