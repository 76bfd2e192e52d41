/*
 * Bridges coroutine-style callers to Android activity results. A process-wide singleton observer
 * holds one launcher and one CompletableDeferred per flow: terms page, custom tab,
 * reauthentication and default browser. The host calls register with its registry and lifecycle,
 * and on ON_CREATE the launchers are registered with that registry. Each launch method stores a
 * fresh deferred, fires its launcher and returns the deferred. When the started activity returns,
 * the contract's parseResult turns the Intent into a typed value, and the matching complete method
 * resolves the stored deferred. Launching only works between ON_CREATE and ON_DESTROY of the
 * registered lifecycle.
 */
package ch.sbb.spc

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContract
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import app.calsara.ActivationResult
import app.calsara.BrowserInfo
import app.calsara.ErrorInfo
import app.calsara.InstallState
import app.calsara.ReauthMethod
import java.lang.ref.WeakReference
import kotlinx.coroutines.CompletableDeferred
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class ActivityResultObserver : LifecycleObserver {

    companion object {
        private val logger: Logger = LoggerFactory.getLogger(ActivityResultObserver::class.java)
        /**
         * The single observer that every registered lifecycle gets, so its deferred fields outlive
         * a change of host activity.
         */
        val instance = ActivityResultObserver()
        /**
         * Shared by all callers. It is replaced on each register and cleared on ON_DESTROY, so
         * outside that window the launch methods' !! throws.
         */
        private var launcherHolder: LauncherHolder? = null

        /**
         * bind to the current registry to receive results of other activities
         */
        fun register(registry: ActivityResultRegistry, lifecycle: Lifecycle) {
            // Detaches from the previous lifecycle first, so the old host's ON_DESTROY cannot
            // clear the holder installed next.
            launcherHolder?.lifecycleRef?.get()?.removeObserver(instance)
            // Weak references keep the holder from pinning a finished activity's registry and
            // lifecycle in memory.
            val newLauncherHolder = LauncherHolder(WeakReference(registry), WeakReference(lifecycle))
            launcherHolder = newLauncherHolder
            // A lifecycle already past CREATED replays ON_CREATE to a newly added observer, so a
            // late register still reaches onCreate.
            lifecycle.addObserver(instance)
        }
    }

    /**
     * Registers the four launchers under fixed keys with the installed registry, tying each to the
     * owner's lifecycle; the registry accepts this only before the owner reaches STARTED. Each
     * callback hands the parsed value to the matching complete method.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate(owner: LifecycleOwner) {
        val currentLauncherHolder = launcherHolder
        // If the weak registry was already collected, nothing is registered and the lateinit
        // launchers stay unset.
        currentLauncherHolder?.registryRef?.get()?.let { registry ->

            currentLauncherHolder.acceptAgb = registry.register("agb_activity", owner, AgbContract()) { completeAcceptAgb(it) }
            currentLauncherHolder.customTab = registry.register("custom_tab_activity", owner, CustomTabContract()) { completeCustomTab(it) }
            currentLauncherHolder.reauth = registry.register("reauth_activity", owner, ReauthContract()) { completeReauth(it) }
            currentLauncherHolder.openInDefaultBrowser = registry.register("default_browser", owner, BrowserContract()) { completeOpenInDefaultBrowser(it) }
        }
    }

    /**
     * Detaches and drops the holder; pending deferreds are neither completed nor cleared here.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        launcherHolder?.lifecycleRef?.get()?.removeObserver(this)
        launcherHolder = null
    }

    /**
     * One slot per flow: a new launch overwrites the slot, so only the latest request of each flow
     * can be completed by its callback.
     */
    private var agbResult: CompletableDeferred<Boolean?>? = null
    private var customTabResult: CompletableDeferred<CustomTabResult>? = null
    private var reauthResult: CompletableDeferred<ReauthResponse?>? = null
    private var browserResult: CompletableDeferred<ErrorInfo>? = null

    fun launchAgb(url: String): CompletableDeferred<Boolean?> {
        // Resolves a still-pending earlier request with null before replacing it, so its awaiting
        // caller does not hang; since AgbContract yields only true or false, null signals a
        // superseded request.
        agbResult?.complete(null)
        agbResult = CompletableDeferred()
        launcherHolder!!.acceptAgb.launch(url)
        return agbResult!!
    }

    /**
     * Launches the custom tab with browser info and no package; any pending deferred is replaced
     * without being completed.
     */
    fun launchCustomTab(requestId: String, browserInfo: BrowserInfo, uri: Uri): CompletableDeferred<CustomTabResult> {
        customTabResult = CompletableDeferred()
        launcherHolder!!.customTab.launch(CustomTabArgs(requestId, null, uri, browserInfo))
        return customTabResult!!
    }

    /**
     * Same flow with an explicit package and no browser info, so CustomTabContract keeps
     * OPEN_ACTION.
     */
    fun launchCustomTabWithPackage(requestId: String, customTabPackage: String, uri: Uri): CompletableDeferred<CustomTabResult> {
        customTabResult = CompletableDeferred()
        launcherHolder!!.customTab.launch(CustomTabArgs(requestId, customTabPackage, uri, null))
        return customTabResult!!
    }

    /**
     * The deferred is created before launching so the catch below can complete it at once.
     */
    fun openInDefaultBrowser(uri: Uri, packageName: String): CompletableDeferred<ErrorInfo> {
        browserResult = CompletableDeferred()
        try {
            launcherHolder!!.openInDefaultBrowser.launch(ShowInDefaultBrowserArgs(uri, packageName))
        } catch (ex: android.content.ActivityNotFoundException) {
            logger.info("no browser installed or enabled")
            // Launch throws when no activity resolves the view intent; the caller then gets an
            // ActivationResult with code 20003 instead of waiting.
            browserResult!!.complete(ActivationResult(20003, "no browser installed or enabled"))
        }
        return browserResult!!
    }

    /**
     * The returned deferred yields null when the screen-lock activity did not end with RESULT_OK.
     */
    fun launchReauth(requestId: String, method: ReauthMethod, infoText: String): CompletableDeferred<ReauthResponse?> {
        reauthResult = CompletableDeferred()
        launcherHolder!!.reauth.launch(ReauthArgs(requestId, method, infoText))
        return reauthResult!!
    }

    /**
     * Each complete method is a no-op when nothing was launched, and CompletableDeferred ignores a
     * second complete.
     */
    fun completeAcceptAgb(result: Boolean?) {
        agbResult?.complete(result)
    }

    fun completeCustomTab(result: CustomTabResult) {
        customTabResult?.complete(result)
    }

    fun completeOpenInDefaultBrowser(result: ErrorInfo) {
        browserResult?.complete(result)
    }

    fun completeReauth(result: ReauthResponse?) {
        reauthResult?.complete(result)
    }

    /**
     * The launchers are set in onCreate; reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    class LauncherHolder(val registryRef: WeakReference<ActivityResultRegistry>,
                         val lifecycleRef: WeakReference<Lifecycle>) {

        lateinit var acceptAgb: ActivityResultLauncher<String>
        lateinit var customTab: ActivityResultLauncher<CustomTabArgs>
        lateinit var reauth: ActivityResultLauncher<ReauthArgs>
        lateinit var openInDefaultBrowser: ActivityResultLauncher<ShowInDefaultBrowserArgs>
    }

    // AGB Activity Result
    class AgbContract : ActivityResultContract<String, Boolean>() {
        override fun createIntent(context: Context, url: String): Intent {
            val firstPage = Intent(context, CalsaRaMobileAGBActivity::class.java)
            firstPage.putExtra("EXTRA_AGB_URL", url)
            return firstPage
        }

        /**
         * Only RESULT_OK with an accepted extra of true yields true; a cancel, a missing intent or
         * a missing extra all give false.
         */
        override fun parseResult(resultCode: Int, intent: Intent?): Boolean {
            return when (resultCode) {
                Activity.RESULT_OK -> {
                    return intent?.getBooleanExtra("accepted", false) ?: false
                }
                else -> false
            }
        }
    }

    // OpenInCustomTab Activity Result
    data class CustomTabArgs(val requestId: String, val customTabPackage: String?, val uri: Uri, val browserInfo: BrowserInfo?)

    /**
     * Travels back from CustomTabActivity as the "result" extra, hence the hand-written Parcelable
     * support.
     */
    data class CustomTabResult(
        val type: ResultType?,
        val correlationId: String?,
        val code: String? = null,
        val error: String? = null,
        val errorCode: Int = 0,
        val canceled: Boolean = false
    ) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // A presence flag precedes the optional enum name. A null type writes only 0, and
            // LOGIN writes 1 then "LOGIN"; createFromParcel must read the fields in exactly this
            // order.
            parcel.writeInt(type?.let { 1 } ?: 0)
            if (type != null) {
                parcel.writeString(type.name)
            }
            parcel.writeString(correlationId)
            parcel.writeString(code)
            parcel.writeString(error)
            parcel.writeInt(errorCode)
            parcel.writeInt(if (canceled) 1 else 0)
        }

        companion object CREATOR : Parcelable.Creator<CustomTabResult> {
            override fun createFromParcel(parcel: Parcel): CustomTabResult {
                return CustomTabResult(
                    type = if (parcel.readInt() == 0) {
                        null
                    } else {
                        // valueOf throws for a name not in ResultType.
                        ResultType.valueOf(parcel.readString()!!)
                    },
                    correlationId = parcel.readString(),
                    code = parcel.readString(),
                    error = parcel.readString(),
                    errorCode = parcel.readInt(),
                    canceled = parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<CustomTabResult?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Constants are parcelled by name, so renaming one makes parcels written with the old name
     * unreadable.
     */
    enum class ResultType {
        LOGIN,
        REAUTHENTICATE,
        REGISTER,
        OPEN_IN_BROWSER,

        ERROR;
    }


    class CustomTabContract : ActivityResultContract<CustomTabArgs, CustomTabResult>() {
        /**
         * Example: browserInfo with status OLD gives UPDATE_ACTION and DISABLED gives
         * ENABLE_ACTION; any other status or a null browserInfo leaves OPEN_ACTION.
         */
        override fun createIntent(context: Context, args: CustomTabArgs): Intent {
            return Intent(context, CustomTabActivity::class.java).apply {
                action = CustomTabActivity.OPEN_ACTION
                // the browser's install state selects the action
                args.browserInfo?.let {
                    setAction(
                        when (it.browserStatus) {
                            InstallState.OLD -> CustomTabActivity.UPDATE_ACTION
                            InstallState.DISABLED -> CustomTabActivity.ENABLE_ACTION
                            else -> CustomTabActivity.OPEN_ACTION
                        }
                    )
                }
                putExtra(CustomTabActivity.REQUEST_ID_EXTRA, args.requestId)
                putExtra(CustomTabActivity.PACKAGE_EXTRA, args.customTabPackage)
                putExtra(CustomTabActivity.URI_EXTRA, args.uri)
            }
        }

        override fun parseResult(resultCode: Int, intent: Intent?): CustomTabResult {
            // The result code is ignored. A missing intent or "result" extra becomes an ERROR
            // result with no correlation id, so callers always get a value.
            return intent?.getParcelableExtra<CustomTabResult>("result") ?: CustomTabResult(
                type = ResultType.ERROR,
                correlationId = null
            )
        }
    }


    // OpenInSystemBrowser Activity Result
    data class ShowInDefaultBrowserArgs(val uri: Uri, val packageName: String)

    class BrowserContract : ActivityResultContract<ShowInDefaultBrowserArgs, ErrorInfo>() {
        override fun createIntent(context: Context, args: ShowInDefaultBrowserArgs): Intent {
            // Opens the URI with ACTION_VIEW for any matching handler; packageName is only passed
            // as the browser application-id extra and does not target a package.
            return Intent(Intent.ACTION_VIEW, args.uri).apply {
                putExtra("com.android.browser.application_id", args.packageName)
                data = args.uri
            }
        }

        /**
         * Returns a default ActivationResult whatever the browser reports, so completion only
         * signals that the browser activity came back.
         */
        override fun parseResult(resultCode: Int, intent: Intent?): ErrorInfo {
            return ActivationResult()
        }
    }


    // Reauthentication Activity Result
    data class ReauthArgs(
        val requestId: String,
        val method: ReauthMethod,
        val infoText: String
    )

    data class ReauthResponse(
        val requestId: String,
        val success: Boolean,
        val message: String,
        val errorCode: Int
    )

    class ReauthContract : ActivityResultContract<ReauthArgs, ReauthResponse?>() {
        override fun createIntent(context: Context, args: ReauthArgs): Intent {
            // Extras select the lock type: DEVICE_SCREENLOCK sets USE_SCREEN_LOCK,
            // FINGERPRINT_ONLY sets USE_FINGERPRINT_LOCK, and any other method sets neither.
            return Intent(context, ScreenLockActivity::class.java).apply {
                putExtra("REQUEST_ID", args.requestId)
                if (args.method == ReauthMethod.DEVICE_SCREENLOCK) {
                    putExtra("USE_SCREEN_LOCK", true)
                } else if (args.method == ReauthMethod.FINGERPRINT_ONLY) {
                    putExtra("USE_FINGERPRINT_LOCK", true)
                }
                // The activity must read the info text under the same SCREEN_LOCK_INO_TEXT key.
                putExtra("SCREEN_LOCK_INO_TEXT", args.infoText)
            }
        }

        /**
         * Any result code other than RESULT_OK yields null.
         */
        override fun parseResult(resultCode: Int, intent: Intent?): ReauthResponse? {
            return when (resultCode) {
                Activity.RESULT_OK -> {
                    // On RESULT_OK the requestId extra is required, or the !! throws. success
                    // defaults to false, errorCode to 0 and message to an empty string.
                    val requestId = intent?.getStringExtra("requestId")!!
                    val success: Boolean = intent.getBooleanExtra("success", false)
                    val errorCode: Int = intent.getIntExtra("errorCode", 0)
                    val message: String = intent.getStringExtra("message") ?: ""

                    ReauthResponse(requestId, success, message, errorCode)
                }
                else -> null
            }

        }
    }
}
