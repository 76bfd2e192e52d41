/*
 * Context helpers that read night mode from the current configuration and unwrap ContextWrapper
 * layers until an Activity is reached.
 */
package app.ui.support

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration.UI_MODE_NIGHT_MASK
import android.content.res.Configuration.UI_MODE_NIGHT_YES

inline val Context.isNightMode: Boolean
    get() {
        // An Application is rejected with an IllegalStateException instead of reading its
        // configuration.
        if (this is Application) {
            error("Application does not provide the information about night mode.")
        }
        // Only UI_MODE_NIGHT_YES counts; NO or UNDEFINED give false.
        return when (resources.configuration.uiMode and UI_MODE_NIGHT_MASK) {
            UI_MODE_NIGHT_YES -> true
            else -> false
        }
    }

fun Context.findActivity(): Activity {
    // Recursion follows baseContext; a non-wrapper, non-Activity context ends the chain with an
    // IllegalStateException.
    return when (this) {
        is Activity -> this
        is ContextWrapper -> baseContext.findActivity()
        else -> error("🧐 $this has to be an Activity instance.")
    }
}
