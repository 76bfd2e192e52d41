package ch.sbb.spc

import android.content.Context
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import app.calsara.ApiError
import app.calsara.Environment
import app.calsara.ErrorInfo
import app.calsara.JwtToken
import app.calsara.OAuthManager
import app.calsara.PageTarget
import app.calsara.ReauthMethod
import app.calsara.ResultCallback
import app.calsara.ScopeSet
import app.calsara.SettingsStore
import app.calsara.CalsaRaLoginClient2
import app.calsara.CalsaRaLoginTaskManager
import app.calsara.LoginUser
import app.calsara.TokenResult
import app.ui.lifecycleOwner
import java.lang.ref.WeakReference

/**
 * The CalsaRa Login client that allows authentication with the user's CalsaRa account details
 */
class CalsaRaLoginClient : CalsaRaLoginClient2 {

    private val context: Context
    override val environment: Environment

    @Throws(InstantiationException::class)
    constructor(context: Context, environment: Environment) {
        // Uses the previously stored settings rather than taking them as arguments; the
        // environment passed in is kept separately and is not checked against them.
        val settings = SettingsStore.loadSettings(context) ?: throw InstantiationException("No stored settings")
        this.context = context
        this.environment = environment
        CalsaRaLoginTaskManager.init(context, settings)
    }

    /**
     * Settings are saved before the task manager is initialized, so a later client built with the
     * public constructor loads these same settings.
     */
    private constructor(context: Context, settings: Settings) {
        this.context = context
        environment = settings.environment
        SettingsStore.saveSettings(context, settings)
        CalsaRaLoginTaskManager.init(context, settings)
    }

    /**
     * asynchronously initiates the configured CalsaRa Client to open the CalsaRa Page.
     *
     * @param page     Defines the Page to be used for the CalsaRa Page
     * @param listener Listens to the outcome of the CalsaRa openCalsaRa method
     */
    fun openCalsaRa(page: PageTarget, listener: ResultCallback<ErrorInfo>) {
        // Runs on the IO dispatcher in the lifecycle scope of the context's owner, so if that
        // lifecycle ends first the work is cancelled and the listener is never called. The same
        // holds for every listener-based method below.
        context.lifecycleOwner().lifecycleScope.launch(Dispatchers.IO) {
            listener.onResult(openCalsaRa(page))
        }
    }


    /**
     * asynchronously requests authentication (Re-Authentication) with the specified method and informational text
     *
     * @param reauthenticationMethod Specifies the method used for the requested re-authentication
     * @param infoText               The informational text for the re-authentication
     * @param listener               Listens to the outcome of the CalsaRa requestAuthentication
     *                               method
     */
    fun requestAuthentication(
        reauthenticationMethod: ReauthMethod, infoText: String, listener: ResultCallback<ErrorInfo>,
    ) {
        // The listener variant requires non-null info text, while the suspend variant below also
        // accepts null.
        context.lifecycleOwner().lifecycleScope.launch(Dispatchers.IO) {
            listener.onResult(requestAuthentication(reauthenticationMethod, infoText))
        }
    }

    /**
     * asynchronously requests Authorization
     *
     * @param scope    Specifies the authorization scope for the user's login
     * @param listener Listens to the outcome of the CalsaRa requestLogin method
     */
    fun requestLogin(scope: ScopeSet, listener: ResultCallback<TokenResult>) {
        context.lifecycleOwner().lifecycleScope.launch(Dispatchers.IO) {
            listener.onResult(requestLogin(scope))
        }
    }


    /**
     * asynchronously requests Logout of the previously logged in user
     *
     * @param listener Listens to the outcome of the CalsaRa requestLogout method
     */
    fun requestLogout(listener: ResultCallback<ErrorInfo>) {
        context.lifecycleOwner().lifecycleScope.launch(Dispatchers.IO) {
            listener.onResult(requestLogout())
        }
    }

    /**
     * asynchronously requests Registration with CalsaRa
     *
     * @param listener Listens to the outcome of the CalsaRa requestRegistration method
     */
    fun requestRegistration(listener: ResultCallback<ErrorInfo>) {
        context.lifecycleOwner().lifecycleScope.launch(Dispatchers.IO) {
            // Calls the task manager directly instead of going through the suspend
            // requestRegistration.
            listener.onResult(CalsaRaLoginTaskManager.register())
        }
    }

    /**
     * asynchronously requests the token
     */
    fun requestToken(
        forceRefresh: Boolean,
        listener: ResultCallback<TokenResult>,
    ) {
        context.lifecycleOwner().lifecycleScope.launch(Dispatchers.IO) {
            // Unlike the override below, this lets the caller force a refresh.
            listener.onResult(CalsaRaLoginTaskManager.getToken(forceRefresh))
        }
    }


    /**
     * asynchronously requests the user details
     */
    fun requestUserInfo(listener: ResultCallback<ApiError>) {
        context.lifecycleOwner().lifecycleScope.launch(Dispatchers.IO) {
            listener.onResult(requestUserInfo())
        }
    }


    /**
     * suspendable method to open the CalsaRa Page.
     *
     * @param page Defines the Page to be used for the CalsaRa Page
     */
    suspend fun openCalsaRa(page: PageTarget): ErrorInfo =
        CalsaRaLoginTaskManager.openCalsaRaPage(page)


    /**
     * suspendable method to request authentication (Re-Authentication) with the specified method and informational text
     *
     * @param reauthenticationMethod Specifies the method used for the requested re-authentication
     * @param infoText               The informational text for the re-authentication
     */
    suspend fun requestAuthentication(
        reauthenticationMethod: ReauthMethod, infoText: String?,
    ): ErrorInfo = CalsaRaLoginTaskManager.reauthenticate(reauthenticationMethod, infoText ?: "")

    /**
     * suspendable method to request Authorization
     *
     * @param scope Specifies the authorization scope for the user's login
     */
    suspend fun requestLogin(scope: ScopeSet): TokenResult {
        // The subject is read before login so it can be compared with the user who actually signs
        // in.
        val currentUser = OAuthManager.subject
        val result = CalsaRaLoginTaskManager.login(scope)

        // Only a successful login (error code 0) touches the stored state; on failure the previous
        // subject and store stay as they were.
        if (result.errorCode == 0) {
            OAuthManager.clearStore()

            // This also holds when no one was logged in before, since a null subject differs from
            // any user id, so the deactivate broadcast goes out on a first login too.
            if (currentUser != result.getUserId()) {
                LOGGER.info("New user logged in, deactivate the old user from the device")
                context.sendBroadcast(
                    CalsaraMobileBroadcastReceiver.createDeactivateIntent(
                        context, clientID
                    )
                )
            }
            // The new subject is stored last, so the comparison above always sees the previous
            // user.
            OAuthManager.setSubject(result.getUserId())
        }

        return result
    }

    /**
     * suspendable method to request Logout of the previously logged in user
     */
    suspend fun requestLogout(): ErrorInfo = CalsaRaLoginTaskManager.logout()

    /**
     * suspendable method to request Registration with CalsaRa
     */
    suspend fun requestRegistration(): ErrorInfo = CalsaRaLoginTaskManager.register()

    /**
     * suspendable method to request the token
     */
    override suspend fun requestToken(): TokenResult {
        // Never forces a refresh, so a cached token may be returned.
        return CalsaRaLoginTaskManager.getToken(false)
    }

    /**
     * suspendable method to provide the user details
     */
    suspend fun requestUserInfo(): ApiError {
        return CalsaRaLoginTaskManager.getUserInfo()
    }


    /**
     * Read from the task manager's current settings, whereas the environment comes from the field
     * set at construction.
     */
    override val clientID: String get() = CalsaRaLoginTaskManager.settings.clientId

    fun isKeyStoreAvailable(): Boolean = CalsaRaLoginTaskManager.isAvailable()

    fun getUser(): LoginUser? {
        // Returns null when there is no token, the token has no id token, or the id token cannot
        // be parsed.
        val token = OAuthManager.scrubbedToken
        val idToken: String? = token?.idToken
        if (idToken != null) {
            val jwt: JwtToken? = JwtToken.parse(idToken)
            if (jwt != null) {
                return LoginUser(
                    jwt.givenname,
                    jwt.sn,
                    jwt.authenEmail,
                    jwt.birthdate,
                    jwt.sub,
                    jwt.identityAssuranceLevel
                )
            }
        }

        return null
    }


    companion object {

        private val LOGGER: Logger = LoggerFactory.getLogger(CalsaRaLoginClient::class.java)

        private var calsaRaLoginClient: WeakReference<CalsaRaLoginClient>? = null

        @JvmStatic
        val instance: CalsaRaLoginClient
            /**
             * Obtains the instance of [CalsaRaLoginClient].
             *
             * @return the instance initialized with [CalsaRaLoginClient.initialize]
             * @throws IllegalStateException if no instance has been initialized
             */
            get() {
                // Fails both when initialize was never called and when the weakly held client has
                // since been garbage collected, because only a weak reference is kept.
                check(!(calsaRaLoginClient == null || calsaRaLoginClient!!.get() == null)) { "Must initialize CalsaRaLoginClient before using getInstance()" }
                return calsaRaLoginClient?.get()!!
            }

        /**
         * Initializes new client with specified settings and assigns global reference to this instance.
         *
         * @param context  the context
         * @param settings the settings
         * @return the new client
         */
        @Synchronized
        fun initialize(context: Context, settings: Settings): CalsaRaLoginClient {
            // A live earlier client means a reinitialization, so the old tokens are cleared before
            // the new settings take over.
            if (calsaRaLoginClient != null && calsaRaLoginClient!!.get() != null) {
                OAuthManager.clearTokens()
            }
            calsaRaLoginClient = WeakReference<CalsaRaLoginClient>(
                CalsaRaLoginClient(
                    context, settings
                )
            )
            return calsaRaLoginClient?.get()!!
        }
    }
}
