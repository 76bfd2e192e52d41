/*
 * Checks installation by asking the package manager for OUTLOOK_PACKAGE; a NameNotFoundException
 * means the app is not installed.
 */
package utils

import android.content.Context
import android.content.pm.PackageManager

/**
 * Tells whether the Outlook app is installed, so a calendar export can offer it.
 */
object OutlookHelper {

    private const val OUTLOOK_PACKAGE = "com.microsoft.office.outlook"

    fun isOutlookInstalled(context: Context): Boolean = try {
        context.packageManager.getPackageInfo(OUTLOOK_PACKAGE, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}
