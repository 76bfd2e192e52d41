/*
 * Declares one callback that hands an implementer the Activity being attached.
 */
package app.feature.control

import android.app.Activity

interface ActivityHandler {
    fun onActivityAttached(activity: Activity)
}
