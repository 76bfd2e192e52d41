/*
 * Wraps Resources.getIdentifier so that callers never have to pass the app's package name.
 */
package app.util

import android.content.Context

object ResourceUtils {

    /**
     * Looks a resource up by name in the app package; 0 when no resource has that name.
     */
    fun getIdentifier(name: String, type: String, context: Context): Int =
        context.resources.getIdentifier(name, type, context.packageName)
}
