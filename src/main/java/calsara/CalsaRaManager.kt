/*
 * The class is a process-wide singleton that reads its settings once at construction and hands
 * them to both the login task manager and the mobile card client, which must be initialised in
 * that order. Most calls are thin suspend wrappers over CalsaRaLoginTaskManager. requestToken is
 * the only call that interprets results: a session-ending error code is published on
 * invalidTokenFlow before the exception is thrown, so callers that swallow the exception still
 * trigger sign-out. initClients repeats the startup sequence when the server changes.
 */
package calsara

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.preference.PreferenceManager
import app.calsara.ActivationResult
import app.calsara.ApiError
import app.calsara.CalsaRaLoginTaskManager
import app.calsara.ErrorInfo
import app.calsara.OAuthManager
import app.calsara.PageTarget
import app.calsara.ScopeSet
import app.calsara.TokenResult
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.calsara.CalsaRaInvalidTokenException
import ch.sbb.spc.ActivityResultObserver
import ch.sbb.spc.CalsaRaLoginClient
import ch.sbb.spc.CalsaRaMobileClient
import ch.sbb.spc.Settings
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * The app's session with the travel-card account: sign-in, sign-out, registration, the access token
 * for the backend and the account pages, all through the OpenID login of app/calsara. The sign-in
 * server is the string resource calsara_login_host unless the preference CALSARA_LOGIN_HOST is set.
 */
class CalsaRaManager private constructor(context: Context) {

    /**
     * The application context is kept rather than the caller's, so the singleton never holds on to
     * an activity.
     */
    private val appContext = context.applicationContext

    var settings: Settings = readSettings(appContext)
        private set

    /**
     * With a buffer of one, postInvalidToken can emit without suspending; if nobody collects, the
     * event is simply dropped.
     */
    private val invalidTokens = MutableSharedFlow<CalsaRaInvalidTokenException>(extraBufferCapacity = 1)

    /** Token failures that end the session; the main screen shows them and signs the user out. */
    val invalidTokenFlow: SharedFlow<CalsaRaInvalidTokenException> = invalidTokens

    /**
     * settings is initialised above this block, so both clients start with the values just read.
     */
    init {
        CalsaRaLoginTaskManager.init(appContext, settings)
        startMobileClient()
    }

    /** The virtual travel card uses this session's tokens (server: preference CALSARA_MOBILE_HOST or the environment's). */
    private fun startMobileClient(context: Context = appContext) {
        CalsaRaMobileClient.initialize(context, CalsaRaLoginClient.initialize(context, settings))
    }

    private fun readSettings(context: Context): Settings {
        // An empty preference counts as unset, so both null and "" fall back to the string
        // resource.
        val host = PreferenceManager.getDefaultSharedPreferences(context).getString(LOGIN_HOST_KEY, null)
            ?.takeIf { it.isNotEmpty() } ?: context.getString(R.string.calsara_login_host)
        // The host is stored with all trailing slashes removed, so a configured value ending in
        // "//" gives the same host as one with no slash.
        return Settings(
            context.getString(R.string.calsara_client_id),
            context.getString(R.string.calsara_redirect_url),
            host.trimEnd('/'),
        )
    }

    /** Reads the settings again (after the developer settings changed the server). */
    fun initClients(context: Context) {
        // Settings are replaced first so that the login manager and the mobile client below both
        // pick up the new host.
        settings = readSettings(context)
        CalsaRaLoginTaskManager.init(context.applicationContext, settings)
        startMobileClient(context.applicationContext)
    }

    /** The browser steps of the login run through this activity's result registry. */
    fun attachActivity(activity: ComponentActivity) {
        ActivityResultObserver.register(activity.activityResultRegistry, activity.lifecycle)
    }

    fun getClientId(): String = settings.clientId

    fun postInvalidToken(exception: CalsaRaInvalidTokenException) {
        // tryEmit never suspends, so this can be called from non-coroutine code; its result is
        // ignored.
        invalidTokens.tryEmit(exception)
    }

    suspend fun login(): TokenResult = CalsaRaLoginTaskManager.login(ScopeSet())

    suspend fun logout(): ActivationResult = CalsaRaLoginTaskManager.logout()

    suspend fun register(): ActivationResult = CalsaRaLoginTaskManager.register()

    suspend fun getUserInfo(): ApiError = CalsaRaLoginTaskManager.getUserInfo()

    /**
     * The access token, refreshed when it is about to expire. A session that cannot be renewed
     * (no token, invalid token or grant) is reported on invalidTokenFlow; any failure throws.
     */
    suspend fun requestToken(): String {
        val result = CalsaRaLoginTaskManager.getToken(false)
        // Success needs both a zero error code and a non-empty token; a zero code with an empty
        // token still throws but, because zero is not in SESSION_ENDED, is not posted.
        if (result.errorCode != 0 || result.accessToken.isNullOrEmpty()) {
            val exception = CalsaRaInvalidTokenException(result, "requestToken")
            // Only these codes end the session; any other error code just throws to the caller.
            if (result.errorCode in SESSION_ENDED) {
                postInvalidToken(exception)
            }
            throw exception
        }
        return result.accessToken
    }

    suspend fun openAccountManagement(): ErrorInfo = CalsaRaLoginTaskManager.openCalsaRaPage(PageTarget.ACCOUNT_MANAGEMENT)

    suspend fun openLoginDataManagement(): ErrorInfo = CalsaRaLoginTaskManager.openCalsaRaPage(PageTarget.LOGIN_DATA_MANAGEMENT)

    suspend fun openInfoAbos(): ErrorInfo = CalsaRaLoginTaskManager.openCalsaRaPage(PageTarget.INFO_ABOS)

    /** The account page where the user links a travel card to the account. */
    suspend fun openLinkCardManagement(): ErrorInfo = CalsaRaLoginTaskManager.openCalsaRaPage(PageTarget.LINK_CARD_MANAGEMENT)

    /** Drops the stored tokens and discovery data, so the user is signed out locally. */
    fun reset() {
        OAuthManager.clearTokens()
    }

    companion object {
        const val LOGIN_HOST_KEY = "CALSARA_LOGIN_HOST"
        /**
         * Error codes from getToken that requestToken treats as an ended session.
         */
        private val SESSION_ENDED = setOf(30001, 30002, 30003)

        @Volatile
        private var instance: CalsaRaManager? = null

        @JvmStatic
        fun getInstance(context: Context): CalsaRaManager =
            instance ?: synchronized(this) { instance ?: CalsaRaManager(context).also { instance = it } }

        /**
         * Lets callers write CalsaRaManager[context]; it returns the same singleton as
         * getInstance.
         */
        @JvmStatic
        operator fun get(context: Context): CalsaRaManager = getInstance(context)

        @JvmStatic
        fun get2(context: Context): CalsaRaManager = getInstance(context)
    }
}
