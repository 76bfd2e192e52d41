/*
 * Acts as the application object. onCreate sets up the service locator, Firebase and crash
 * reporting keyed by a stored app token, runs preference migration, tells the feature registry
 * about startup, registers a process-wide lifecycle observer and applies the saved night mode. The
 * remaining methods answer the BravaZoFacade contract: they build intents and notifications, pick
 * strings by the fixed flavor flags and hand out feature hosts looked up in FeatureRegistry.
 * lifecycleObserver is assigned only in onCreate, so restartToLauncher, attachActivity and
 * detachActivity depend on onCreate having run.
 */
package ch.sbb.mobile.android.vnext

import android.app.Activity
import android.app.Notification
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.util.Log
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.ViewModelStore
import androidx.work.Configuration
import ch.sbb.mobile.android.vnext.common.base.SbbBaseActivity
import ch.sbb.mobile.android.vnext.common.ServiceLocator
import ch.sbb.mobile.android.vnext.common.features.SbbCalsaRaApplication
import ch.sbb.mobile.android.vnext.main.MainActivity
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.connection.mapper.DeviceIdentity
import app.feature.control.ActivityHandler
import app.feature.control.AppStatusHost
import app.feature.control.CommutingWidgetsHost
import app.feature.control.BravaZoFacade
import app.feature.control.EastereggHost
import app.feature.control.FeatureToggle
import app.feature.control.FragmentProvider
import app.feature.control.IndoorRoutingHost
import app.feature.control.SilentPushLogger
import app.migration.PreferenceMigrator
import app.notification.NotificationHelper
import app.preferences.AppPreferences
import app.preferences.UserAccountStore
import features.registry.FeatureRegistry
import app.calsara.ClientFactory
import java.util.Locale
import java.util.regex.Pattern

class SbbApplication : SbbCalsaRaApplication(), BravaZoFacade, Configuration.Provider {

    // flavor type
    private val isProd = false
    /**
     * Only isDebug is true, so getVersionLabel picks the preview scheme, isBravaZoActive is true
     * and isBravaZoAvailable is false.
     */
    private val isDebug = true
    private val isPreviewIntegration = false
    private val isVnextIntegration = false
    private val isPreviewTest = false
    private val isPreviewDev = false

    fun isProduction(): Boolean = isProd

    // App Version formatted e.g. 12.2.1 (884)
    private val versionName = Pattern.compile("(\\d+\\.\\d+\\.\\d+)\\.(\\d+|localbuild)")
            .run {
                // find() accepts a match inside the string: "12.4.5.21.master" yields group 1
                // "12.4.5" and group 2 "21", so versionName is "12.4.5 (21)". The trailing
                // ".master" is ignored, and the raw string is used only when nothing matches.
                matcher("12.4.5.21.master")
            }.let {
                if (it.find()) {
                    "${it.group(1)} (${it.group(2)})"
                } else {
                    "12.4.5.21.master"
                }
            }

    /**
     * Created on the first read of viewModelStore and reused for the rest of the process.
     */
    private val lazyViewModelStore = lazy { ViewModelStore() }
    private val viewModelStoreOwner = ClientFactory<SbbCalsaRaApplication>(this)
    private lateinit var lifecycleObserver: SbbLifecycleObserver

    /* Return an Intent that can be used to start the standard launch activity.
     */
    private fun createLauncherIntent(): Intent {
        Intent(Intent.ACTION_MAIN, null).apply intent@{
            addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            )
            Intent.CATEGORY_LAUNCHER.also { addCategory(it) }
            // Resolves the launcher activities and keeps the first one belonging to this package,
            // making the intent explicit; the labelled return exits createLauncherIntent with it.
            for (resolveInfo in packageManager.queryIntentActivities(this, 0)) {
                resolveInfo.activityInfo.apply {
                    if (packageName == this@SbbApplication.packageName) {
                        component = ComponentName(packageName, name)
                        return this@intent
                    }
                }
            }
        }
        // Reached only when no launcher activity of this package was found.
        throw IllegalStateException("Unable to determine default activity for $packageName.")
    }

    fun restartToLauncher(activity: Activity) {
        // Feature info is fetched and saved before the new task starts; NEW_TASK with CLEAR_TASK
        // then replaces the whole task, and the calling activity is finished explicitly.
        lifecycleObserver.fetchAndSaveFeatureInfoList()
        startActivity(createLauncherIntent())
        activity.finish()
    }

    /**
     * @return either create the intent for a new main activity
     * or reuse an existing one.
     */
    override fun createTripIntent(tripAppid: String?): Intent =
            Intent(
                    this,
                    MainActivity::class.java
            ).apply {
                action = "ch.sbb.mobile.android.preview_TRIP_COMPANION"
                // CLEAR_TOP closes any activities above an existing MainActivity in the task.
                addFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                )
                // The app id extra is added only for a non-null id, so otherwise receivers find it
                // absent rather than null.
                tripAppid?.let {
                    putExtra("ch.sbb.mobile.android.preview_APP_ID", it)
                }
            }

    /**
     * @return an intent which opens the system settings page
     * with the details of this app.
     */
    override fun createOverviewIntent(): Intent =
            Intent(
                    Settings
                            .ACTION_APPLICATION_DETAILS_SETTINGS
            ).addCategory(Intent.CATEGORY_DEFAULT)
                    .setData(
                            Uri.parse("package:" + applicationContext.packageName)
                    )

    override fun getStatusMessage(bravaZo: Boolean): String {
        // With isProd false and isDebug true, isWarningShown is true and isBravaZoActive is true,
        // so the preview strings are the ones returned.
        return if (!isWarningShown()) {
            // Reached only when both isProd and isDebug are false.
            resources.getString(
                    if (bravaZo) {
                        R.string.advertisement_id_bravazo_debug
                    } else {
                        R.string.advertisement_id_debug
                    }
            )
        } else if (isBravaZoActive()) {
            resources.getString(
                    if (bravaZo) {
                        R.string.advertisement_id_bravazo_preview
                    } else {
                        R.string.advertisement_id_preview
                    }
            )
        } else {
            resources.getString(
                    if (bravaZo) {
                        R.string.advertisement_id_bravazo_main
                    } else {
                        R.string.advertisement_id_main
                    }
            )
        }
    }

    override fun getPendingCount(): Int = 616389

    /**
     * Flavor, capitalized build type and version name of this build
     */
    override fun getDeepLink(): String {
        // Capitalizes the build type, giving "flavorpreviewRelease-12.4.5.21.master".
        return "flavorpreview" + "release".substring(0, 1).uppercase(Locale.ROOT) + "release".substring(1) + "-12.4.5.21.master"
    }

    override fun getCheckInText(): String = "SBBmobile"

    override fun isBravaZoAvailable(): Boolean = isPreviewDev

    override fun isWarningShown(): Boolean = isProd || isDebug

    override fun createBravaZoWarningNotification(content: String, intent: Intent?): Notification {
        return NotificationHelper(this)
                .buildWarningNotification(content, intent)
    }

    /**
     * Create a notification for the given tracking state
     */
    override fun createTrackingNotification(isTracking: Boolean): Notification {
        return NotificationHelper(this)
                .buildBravaZoNotification(isTracking)
    }

    override fun getWorkManagerConfiguration(): Configuration {
        return Configuration
                .Builder()
                .setMinimumLoggingLevel(Log.INFO)
                .build()
    }

    override fun isBravaZoActive(): Boolean = isPreviewDev || isPreviewTest || isPreviewIntegration || isDebug

    override fun onCreate() {
        super.onCreate()
        ServiceLocator.init(this)

        FirebaseApp.initializeApp(applicationContext)

        val crashLytics = FirebaseCrashlytics.getInstance()
        val userAccountStore = UserAccountStore.get(applicationContext)

        crashLytics.apply {
            // Crash collection is switched off whenever DeviceIdentity reports a Robolectric run.
            setCrashlyticsCollectionEnabled(!DeviceIdentity.isRobolectric())
            setUserId(userAccountStore.getOrCreateAppToken())
        }

        performMigration()

        FeatureRegistry.notifyStartup(this)

        // Must be assigned here before any activity attaches, because reading the lateinit
        // property earlier throws UninitializedPropertyAccessException.
        lifecycleObserver = SbbLifecycleObserver(this)
        ProcessLifecycleOwner.get().lifecycle.addObserver(lifecycleObserver)

        // Applied process-wide, so activities created afterwards start in the saved mode.
        AppCompatDelegate.setDefaultNightMode(AppPreferences.get(applicationContext).getNightMode())
    }

    private fun performMigration() {
        PreferenceMigrator(this).migrate()
    }

    override val viewModelStore: ViewModelStore
        get() = lazyViewModelStore.value

    override val injector: ClientFactory<SbbCalsaRaApplication>
        get() = viewModelStoreOwner

    /**
     * Reports the process lifecycle, not a per-activity one.
     */
    override val lifecycle: Lifecycle
        get() = ProcessLifecycleOwner.get().lifecycle

    /**
     * Hard casts throw if the registry returns null or another type for the toggle; the as?
     * getters below return null instead.
     */
    override fun getAppStatusHost(): AppStatusHost =
        FeatureRegistry.getFeature(FeatureToggle.BRAVAZO) as AppStatusHost

    override fun getActivityHandler(): ActivityHandler? =
        FeatureRegistry.getFeature(FeatureToggle.SHOWCASE) as? ActivityHandler

    override fun getEastereggHost(): EastereggHost =
        FeatureRegistry.getFeature(FeatureToggle.EASTEREGG) as EastereggHost

    override fun getIndoorRoutingHost(): IndoorRoutingHost =
        FeatureRegistry.getFeature(FeatureToggle.INDOOR_ROUTING) as IndoorRoutingHost

    override fun getCommutingWidgetsHost(): CommutingWidgetsHost? {
        return FeatureRegistry.getFeature(FeatureToggle.WIDGETS) as? CommutingWidgetsHost
    }

    override fun getFragmentProvider(): FragmentProvider? {
        return FeatureRegistry.getFeature(FeatureToggle.COCKPIT) as? FragmentProvider
    }

    override fun getCurrentTripId(): String? =
        "sbb-mobile-preview"

    override fun getFeatureKey(): String =
        getString(R.string.label_appname) + " " + versionName

    override fun getSilentPushLogger(): SilentPushLogger {
        return FeatureRegistry.getFeature(FeatureToggle.SILENT_PUSH_LOGGING) as SilentPushLogger
    }

    override fun attachActivity(sbbBaseActivity: SbbBaseActivity) {
        lifecycleObserver.activity = sbbBaseActivity
    }

    override fun detachActivity(sbbBaseActivity: SbbBaseActivity) {
        // Clears only when the leaving activity is the attached one, so a late detach from an old
        // activity cannot drop a newer one.
        if (lifecycleObserver.activity == sbbBaseActivity) {
            lifecycleObserver.activity = null
        }
    }

    @Throws(InterruptedException::class)
    override fun setTrackingEnabled(value: Boolean) {
        // Forwards the flag to FeatureRegistry.notifyLogin; the Throws annotation exposes
        // InterruptedException as checked to Java callers.
        FeatureRegistry.notifyLogin(this, value)
    }

    override fun hasActiveTrip(): Boolean {
        // Whether a trip is active is answered by whether the registry permits logout.
        return FeatureRegistry.canLogout(this)
    }

    override fun getVersionLabel(): String {
        // The first true flag wins, so isProd outranks every other flag; with no flag true this
        // throws, and with the current flags it returns the preview scheme.
        return getString(
                when {
                    isProd -> R.string.scheme_sbbmobilevnext
                    isDebug -> R.string.scheme_sbbmobilepreview
                    isPreviewIntegration -> R.string.scheme_sbbmobilepreviewint
                    isVnextIntegration -> R.string.scheme_sbbmobilevnextint
                    isPreviewTest -> R.string.scheme_sbbmobilepreviewtest
                    isPreviewDev -> R.string.scheme_sbbmobilepreviewdev
                    else -> throw IllegalStateException("unknown flavor")
                }
        )
    }
}
