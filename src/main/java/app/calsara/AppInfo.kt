/*
 * Gathers facts about the running app and device and keeps two boolean flags in the
 * "default_browser_prefs" shared preferences. Each function reads what it needs straight from the
 * Context, the Build constants or the file system, so the functions can be called in any order.
 * The only state held in the object itself is the cached emulator score. Package-manager lookups
 * that fail are logged and turned into fallback values instead of exceptions.
 */
package app.calsara

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import org.slf4j.LoggerFactory

/**
 * Provides information regarding the app making use of the SIL and the device it runs on.
 *
 */
internal object AppInfo {
    private val suBinaryPaths = arrayOf(
        "/sbin/",
        "/system/bin/",
        "/system/xbin/",
        "/data/local/xbin/",
        "/data/local/bin/",
        "/system/sd/xbin/",
        "/system/bin/failsafe/",
        "/data/local/",
    )

    private val logger = LoggerFactory.getLogger(AppInfo::class.java)

    /**
     * Cached emulator rating: -1 means not yet computed, otherwise it holds how many of the seven
     * Build groups matched, 0 to 7.
     */
    private var emulatorScore = -1

    @JvmStatic
    fun getAppName(context: Context): String {
        val packageManager = context.packageManager
        // A missing package is logged and mapped to null, so the label below falls back to
        // "Unknown".
        val applicationInfo = try {
            packageManager.getApplicationInfo(context.applicationInfo.packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            logger.error("getApplicationName failed message: ${e.message}, cause: ${e.cause}", e)
            null
        }
        return (applicationInfo?.let { packageManager.getApplicationLabel(applicationInfo) }
            ?: "Unknown") as String
    }

    @JvmStatic
    fun getVersionCode(context: Context): Int {
        val packageManager = context.packageManager
        // Returns 0 when the package cannot be found, so callers see 0 rather than an exception.
        return try {
            packageManager.getPackageInfo(context.packageName, 0).versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            logger.error("getApplicationVersionCode failed message: ${e.message}, cause: ${e.cause}", e)
            0
        }
    }

    /**
     * Returns information regarding the device in a [String].
     *
     */
    @JvmStatic
    fun getDeviceDescription(context: Context): String {
        // Produces e.g. "maker model 14", or "maker model 14 (name)" with a Bluetooth name;
        // TextUtils.isEmpty treats null and empty alike, so either leaves the name out.
        var info = Build.MANUFACTURER + " " + Build.MODEL + " " + Build.VERSION.RELEASE

        val bluetoothName = Settings.Secure.getString(context.contentResolver, "bluetooth_name")
        if (!TextUtils.isEmpty(bluetoothName)) {
            info = "$info ($bluetoothName)"
        }

        return info
    }

    /**
     * Checks whether the App is run on an emulator.
     */
    @JvmStatic
    fun isEmulator(): Boolean {
        // The score is computed at most once per process; Build values do not change at runtime,
        // so later calls reuse it.
        if (emulatorScore < 0) {
            var rating = 0

            // Each of the seven Build checks below adds at most one point, however many of its
            // strings match.
            if ((Build.PRODUCT.contains("sdk") || Build.PRODUCT.contains(
                    "Andy"
                ) || Build.PRODUCT.contains("ttVM_Hdragon") || Build.PRODUCT.contains("google_sdk") || Build.PRODUCT.contains(
                    "Droid4X"
                ) || Build.PRODUCT.contains("nox") || Build.PRODUCT.contains("sdk_x86") || Build.PRODUCT.contains(
                    "sdk_google"
                ) || Build.PRODUCT.contains("vbox86p"))
            ) {
                rating++
            }

            if ((Build.MANUFACTURER == "unknown" || Build.MANUFACTURER == "Genymotion" || Build.MANUFACTURER.contains(
                    "Andy"
                ) || Build.MANUFACTURER.contains("MIT") || Build.MANUFACTURER.contains(
                    "nox"
                ) || Build.MANUFACTURER.contains("Google") || Build.MANUFACTURER.contains("TiantianVM"))
            ) {
                rating++
            }

            if ((Build.BRAND == "generic" || Build.BRAND == "generic_x86" || Build.BRAND == "TTVM" || Build.BRAND == "google" || Build.BRAND.contains(
                    "Andy"
                ))
            ) {
                rating++
            }

            if ((Build.DEVICE.contains("generic") || Build.DEVICE.contains(
                    "generic_x86"
                ) || Build.DEVICE.contains("Andy") || Build.DEVICE.contains("ttVM_Hdragon") || Build.DEVICE.contains(
                    "Droid4X"
                ) || Build.DEVICE.contains("nox") || Build.DEVICE.contains("generic_x86_64") || Build.DEVICE.contains(
                    "vbox86p"
                ))
            ) {
                rating++
            }

            // Most model checks are exact comparisons, so a model that merely contains "sdk"
            // scores nothing here, unlike the product check above.
            if ((Build.MODEL == "sdk" || Build.MODEL == "google_sdk" || Build.MODEL.contains(
                    "Droid4X"
                ) || Build.MODEL.contains("TiantianVM") || Build.MODEL.contains("Andy") || Build.MODEL == "Android SDK built for x86_64" || Build.MODEL == "Android SDK built for x86")
            ) {
                rating++
            }

            if ((Build.HARDWARE == "goldfish" || Build.HARDWARE == "vbox86" || Build.HARDWARE.contains(
                    "nox"
                ) || Build.HARDWARE.contains("ranchu") || Build.HARDWARE.contains("ttVM_x86"))
            ) {
                rating++
            }

            if ((Build.FINGERPRINT.contains("generic/sdk/generic") || Build.FINGERPRINT.contains(
                    "generic_x86/sdk_x86/generic_x86"
                ) || Build.FINGERPRINT.contains("Andy") || Build.FINGERPRINT.contains("ttVM_Hdragon") || Build.FINGERPRINT.contains(
                    "generic_x86_64"
                ) || Build.FINGERPRINT.contains("generic/google_sdk/generic") || Build.FINGERPRINT.contains(
                    "vbox86p"
                ) || Build.FINGERPRINT.contains("generic/vbox86p/vbox86p"))
            ) {
                rating++
            }

            // Stored even when it is 0, so a real device also skips the checks on later calls.
            emulatorScore = rating
        }

        // Five of the seven groups must match: a device that matches only the manufacturer and
        // brand checks scores 2 and returns false.
        return emulatorScore >= 5
    }

    /**
     * Checks whether the App is run on a debuggable build.
     */
    @JvmStatic
    fun isDebuggable(context: Context): Boolean =
        context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

    /**
     * Reads the stored acceptance of default browser usage from shared preferences.
     *
     */
    @JvmStatic
    fun isDefaultBrowserUsageAccepted(context: Context): Boolean =
        context.getSharedPreferences("default_browser_prefs", Context.MODE_PRIVATE)
            .getBoolean("default_browser_usage_accepted", false)

    /**
     * Stores the acceptance of default browser usage in shared preferences.
     *
     */
    @JvmStatic
    internal fun setDefaultBrowserUsageAccepted(context: Context, isAccepted: Boolean) {
        // apply() writes asynchronously, so the value can be read at once in this process but
        // reaches disk later; the reader above returns false until a value has been stored.
        context.getSharedPreferences("default_browser_prefs", Context.MODE_PRIVATE).edit()
            .putBoolean("default_browser_usage_accepted", isAccepted).apply()
    }

    /** Whether the browser alert (install, update, enable) was shown once already. */
    @JvmStatic
    fun isAlertShown(context: Context): Boolean =
        context.getSharedPreferences("default_browser_prefs", Context.MODE_PRIVATE).getBoolean("alert_shown", false)

    /**
     * Sets the flag that isAlertShown reads, in the same preferences file, also written with the
     * asynchronous apply().
     */
    @JvmStatic
    fun setAlertShown(context: Context, shown: Boolean) {
        context.getSharedPreferences("default_browser_prefs", Context.MODE_PRIVATE).edit()
            .putBoolean("alert_shown", shown).apply()
    }

    /** A su binary on one of the usual paths counts as a rooted device. */
    @JvmStatic
    fun isRooted(context: Context): Boolean =
        listOf("/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk").any { java.io.File(it).exists() }

    fun interface AlertListener {
        fun onAlertResult(action: String?, result: Boolean)
    }

    fun interface Listener {
        fun onChanged(key: String, status: Boolean)
    }
}
