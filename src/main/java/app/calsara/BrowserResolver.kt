/*
 * Finds which installed browsers can host Custom Tabs and decides which one the app should use.
 * getBrowserInfos queries the package manager for every handler of an http VIEW intent, checks
 * each package for a Custom Tabs service and its version, and labels known Chrome, Samsung, Edge
 * and Tor packages as INSTALLED, OLD or DISABLED. getPreferredBrowser picks from those labels.
 * getCustomTabsPackage passes the VIEW handlers through filterSupportedPackages and lets
 * CustomTabsClient choose among them, and bindCustomTabsService connects to that choice. No state
 * is kept between calls, so each public call repeats the package manager queries.
 */
package app.calsara

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Build
import androidx.browser.customtabs.CustomTabsClient
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.util.regex.Pattern

object BrowserResolver {
    /**
     * Package names matched by substring in the is...Package helpers below, so any name that
     * merely contains one of these also counts.
     */
    private const val CHROME_BETA_PACKAGE = "com.chrome.beta"
    private const val CHROME_DEV_PACKAGE = "com.chrome.dev"
    private const val CHROME_PACKAGE = "com.google.android.apps.chrome"
    private const val SAMSUNG_BROWSER_PACKAGE = "com.sec.android.app.sbrowser"
    private const val EDGE_PACKAGE = "com.microsoft.emmx"
    private const val SAMSUNG_BROWSER_BETA_PACKAGE = "com.sec.android.app.sbrowser.beta"
    private const val TOR_BROWSER_PACKAGE = "org.torproject.torbrowser"
    private const val TOR_BROWSER_ALPHA_PACKAGE = "org.torproject.torbrowser_alpha"

    /**
     * Intent action a Custom Tabs service declares; resolving it inside one package tells whether
     * that browser offers Custom Tabs at all.
     */
    private const val CUSTOM_TABS_SERVICE_ACTION = "android.support.customtabs.action.CustomTabsService"
    /**
     * Lowest Chrome major version (the part of versionName before the first dot) that
     * isSupportedVersion accepts as INSTALLED.
     */
    private const val MIN_VERSION_CODE = 48
    /**
     * Lowest Samsung browser major version that isMinMajorVersion accepts.
     */
    private const val MIN_MAJOR_VERSION = 5
    /**
     * Chrome major versions rejected even at or above MIN_VERSION_CODE; as initialised it is
     * empty, so only the minimum applies.
     */
    private val EXCLUDED_VERSION_CODES: List<Int> = ArrayList()
    /**
     * A Samsung versionCode (the integer code, not versionName) that keeps the package out of
     * INSTALLED.
     */
    private const val BAD_VERSION_CODE = 1120147500

    private val LOGGER: Logger = LoggerFactory.getLogger(BrowserResolver::class.java)

    @SuppressLint("QueryPermissionsNeeded")
    private fun getViewHandlerPackages(context: Context): List<String> {
        val preferredBrowserPackageNames: MutableList<String> = ArrayList()
        val httpBrowserPackageNames: MutableList<String> = ArrayList()
        val pm = context.packageManager
        // The URL only probes for apps that open http links.
        val viewIntent = Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://www.example.com"))
        if (pm != null) {
            val defaultActivity = pm.resolveActivity(viewIntent, 0)
            if (defaultActivity != null) {
                httpBrowserPackageNames.add(defaultActivity.activityInfo.packageName)
            }
            val activities = pm.queryIntentActivities(viewIntent, PackageManager.MATCH_ALL)
            for (info in activities) {
                httpBrowserPackageNames.add(info.activityInfo.packageName)
            }
        }
        return httpBrowserPackageNames
    }

    @SuppressLint("QueryPermissionsNeeded")
    private fun getBrowserInfos(context: Context): List<BrowserInfo> {
        val browserInfos: MutableList<BrowserInfo> = ArrayList()
        var activitiesDefault: List<ResolveInfo> = ArrayList()
        var activitiesWithDisabled: List<ResolveInfo> = ArrayList()
        val pm = context.packageManager
        val viewIntent = Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://www.example.com"))
        if (pm != null) {
            val apiVersion = Build.VERSION.SDK_INT
            activitiesDefault = pm.queryIntentActivities(viewIntent, PackageManager.MATCH_ALL)
            // Disabled components are queried only from Android N on; below that the list stays
            // empty and nothing is reported as DISABLED.
            if (apiVersion >= Build.VERSION_CODES.N) {
                activitiesWithDisabled = pm.queryIntentActivities(
                    viewIntent,
                    PackageManager.MATCH_DISABLED_COMPONENTS
                )
            }
        }

        for (activityResolveInfo in activitiesDefault) {
            val serviceIntent = Intent()
            serviceIntent.action = CUSTOM_TABS_SERVICE_ACTION
            serviceIntent.setPackage(activityResolveInfo.activityInfo.packageName)
            // pm cannot be null here: activitiesDefault is filled only inside the null check
            // above, so without a package manager this loop does not run.
            val serviceResolveInfo = pm!!.resolveService(serviceIntent, 0)
            if (serviceResolveInfo != null) {
                try {
                    val serviceInfo = context.packageManager.getPackageInfo(serviceResolveInfo.serviceInfo.packageName, 0)
                    // A missing or empty versionName skips the package without any label.
                    val version = serviceInfo.versionName ?: continue

                    if (version.isEmpty()) {
                        continue
                    }
                    // Pattern.quote makes the dot literal, since a bare "." regex would match
                    // every character; trailing empty pieces are dropped, so "120.0.6099.43" gives
                    // ["120","0","6099","43"] and a major version of 120.
                    val rawVer = version.split(Pattern.quote(".").toRegex()).dropLastWhile { it.isEmpty() }
                        .toTypedArray()

                    if (rawVer.isNotEmpty()) {
                        // A non-numeric first piece such as "beta" throws NumberFormatException,
                        // which is caught below and leaves the package unlabelled.
                        val majorVersion = rawVer[0].toInt()

                        // Branches are tried in order: Chrome at major 120 is INSTALLED and Chrome
                        // at 40 falls to OLD; Samsung at 23 with an accepted versionCode is
                        // INSTALLED, otherwise OLD; Edge and Tor reach only OLD here. The service
                        // and activity package names are the same, because the service intent was
                        // restricted to the activity's package.
                        if (isSupportedVersion(majorVersion) && isChromePackage(serviceInfo.packageName)) {
                            browserInfos.add(BrowserInfo(InstallState.INSTALLED, serviceInfo.packageName))
                        } else if (isChromePackage(activityResolveInfo.activityInfo.packageName)) {
                            browserInfos.add(BrowserInfo(InstallState.OLD, serviceInfo.packageName))
                        } else if (isMinMajorVersion(majorVersion)
                            && isNotBadVersionCode(serviceInfo.versionCode)
                            && isSamsungBrowserPackage(serviceInfo.packageName)
                        ) {
                            browserInfos.add(BrowserInfo(InstallState.INSTALLED, serviceInfo.packageName))
                        } else if (isSamsungBrowserPackage(activityResolveInfo.activityInfo.packageName)) {
                            browserInfos.add(BrowserInfo(InstallState.OLD, serviceInfo.packageName))
                        } else if (isEdgePackage(activityResolveInfo.activityInfo.packageName)) {
                            browserInfos.add(BrowserInfo(InstallState.OLD, serviceInfo.packageName))
                        } else if (isTorBrowserPackage(activityResolveInfo.activityInfo.packageName)) {
                            browserInfos.add(BrowserInfo(InstallState.OLD, serviceInfo.packageName))
                        }
                    }
                } catch (e: PackageManager.NameNotFoundException) {
                    LOGGER.error(
                        "PackageInfo name not found: message: " + e.message + ", cause: " + e.cause,
                        e
                    )
                } catch (e: NumberFormatException) {
                    LOGGER.error(
                        "PackageInfo version not valid: message: " + e.message + ", cause: " + e.cause,
                        e
                    )
                }
            } else {
                // Without a Custom Tabs service, Chrome and Samsung packages are still recorded,
                // as OLD; other browsers are left out.
                try {
                    val serviceInfo = context.packageManager.getPackageInfo(activityResolveInfo.activityInfo.packageName, 0)
                    if (isChromePackage(serviceInfo.packageName)) {
                        browserInfos.add(BrowserInfo(InstallState.OLD, activityResolveInfo.activityInfo.packageName))
                    } else if (isSamsungBrowserPackage(serviceInfo.packageName)) {
                        browserInfos.add(BrowserInfo(InstallState.OLD, activityResolveInfo.activityInfo.packageName))
                    }
                } catch (e: PackageManager.NameNotFoundException) {
                    LOGGER.error(
                        "PackageInfo name not found: message: " + e.message + ", cause: " + e.cause,
                        e
                    )
                }
            }
        }

        // The disabled-inclusive query also returns enabled activities, so a package is reported
        // DISABLED only when it has no activity in the enabled list; the inner loop scans that
        // whole list for each entry.
        for (activityResolveInfo in activitiesWithDisabled) {
            var hasEnabledPackage = false
            for (enabledResolveInfo in activitiesDefault) {
                if (enabledResolveInfo.activityInfo.packageName == activityResolveInfo.activityInfo.packageName) {
                    hasEnabledPackage = true
                }
            }
            if (!hasEnabledPackage && isChromePackage(activityResolveInfo.activityInfo.packageName)) {
                browserInfos.add(BrowserInfo(InstallState.DISABLED, activityResolveInfo.activityInfo.packageName))
            }
            if (!hasEnabledPackage && isSamsungBrowserPackage(activityResolveInfo.activityInfo.packageName)) {
                browserInfos.add(BrowserInfo(InstallState.DISABLED, activityResolveInfo.activityInfo.packageName))
            }
        }
        return browserInfos
    }

    @JvmStatic
    fun getPreferredBrowser(context: Context): BrowserInfo {
        val browserInfos = getBrowserInfos(context)
        for (info in browserInfos) {
            if (info.browserStatus == InstallState.INSTALLED) {
                return info
            }
        }
        for (info in browserInfos) {
            if (info.packageName == "com.android.chrome") {
                return info
            }
        }
        return BrowserInfo(InstallState.NOT_INSTALLED, "com.android.chrome")
    }

    @JvmStatic
    fun getCustomTabsPackage(context: Context): String? {
        // CustomTabsClient picks from the filtered handlers; passing true makes it ignore the
        // system default and go by list order. The result is null when no remaining package
        // provides a Custom Tabs service.
        return CustomTabsClient.getPackageName(context, filterSupportedPackages(context, getViewHandlerPackages(context)), true)
    }

    @JvmStatic
    fun bindCustomTabsService(context: Context) {
        val preferredPackage = getCustomTabsPackage(context)
        // Does nothing when no package qualifies.
        if (!preferredPackage.isNullOrEmpty()) {
            CustomTabsClient.connectAndInitialize(context, preferredPackage)
        }
    }

    /**
     * Keeps a Chrome, Samsung, Edge or Tor package only if getBrowserInfos labels it INSTALLED,
     * and keeps every other package unchecked; for example, an OLD Chrome is dropped while an
     * unknown browser passes. Input order is kept, and a known package gets one copy per matching
     * INSTALLED entry.
     */
    fun filterSupportedPackages(context: Context, packageNames: List<String>): List<String> {
        val filteredPacakgeNames: MutableList<String> = ArrayList()
        val browserInfos = getBrowserInfos(context)
        for (packageName in packageNames) {
            if (isChromePackage(packageName)
                || isSamsungBrowserPackage(packageName)
                || isEdgePackage(packageName)
                || isTorBrowserPackage(packageName)
            ) {
                for (info in browserInfos) {
                    if (info.packageName == packageName && info.browserStatus == InstallState.INSTALLED) {
                        filteredPacakgeNames.add(packageName)
                    }
                }
            } else {
                filteredPacakgeNames.add(packageName)
            }
        }
        return filteredPacakgeNames
    }

    /**
     * The parameter receives a major version from getBrowserInfos, not a versionCode.
     */
    private fun isSupportedVersion(versionCode: Int): Boolean {
        return (versionCode >= MIN_VERSION_CODE
                && !EXCLUDED_VERSION_CODES.contains(versionCode))
    }

    private fun isChromePackage(packageName: String): Boolean {
        // Substring matching, so "com.chrome.beta.x" also counts as Chrome.
        return ((packageName.contains("com.android.chrome")
                || packageName.contains(CHROME_BETA_PACKAGE)
                || packageName.contains(CHROME_DEV_PACKAGE)
                || packageName.contains(CHROME_PACKAGE)))
    }

    private fun isEdgePackage(packageName: String): Boolean {
        return packageName.contains(EDGE_PACKAGE)
    }

    private fun isSamsungBrowserPackage(packageName: String): Boolean {
        return packageName.contains(SAMSUNG_BROWSER_PACKAGE) || packageName.contains(
            SAMSUNG_BROWSER_BETA_PACKAGE
        )
    }

    private fun isTorBrowserPackage(packageName: String): Boolean {
        return packageName.contains(TOR_BROWSER_PACKAGE) || packageName.contains(TOR_BROWSER_ALPHA_PACKAGE)
    }

    private fun isNotBadVersionCode(versionCode: Int): Boolean {
        return versionCode != BAD_VERSION_CODE
    }

    private fun isMinMajorVersion(majorVersion: Int): Boolean {
        return majorVersion >= MIN_MAJOR_VERSION
    }
}
