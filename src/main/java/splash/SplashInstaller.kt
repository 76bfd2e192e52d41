/*
 * Applies R.style.AppTheme to the activity passed in, replacing the theme it started with.
 */
package splash

import android.app.Activity
import ch.sbb.mobile.android.vnext.R

/**
 * Puts the launcher activity on the app theme before its views are created.
 */
object SplashInstaller {
    fun install(activity: Activity) {
        activity.setTheme(R.style.AppTheme)
    }
}
