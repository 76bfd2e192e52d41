/*
 * Runs an OAuth/OpenID Connect client as one shared object: it opens authorization, registration
 * and account pages in a Custom Tab or browser, exchanges codes and refresh tokens, and keeps the
 * results in a TokenStore. Browser flows go through openUri, which waits for an
 * ActivityResultObserver result and sends it on to the matching process method by its result type.
 * All HTTP calls use one OkHttpClient and suspend on CallContinuation until OkHttp answers.
 * initialize or initializeWithClient must run first, because most members read tokenStore and
 * appContext with !!. token() and getDiscoveryData each hold their own mutex.
 */
package app.calsara

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.os.Build
import ch.sbb.spc.ActivityResultObserver
import ch.sbb.spc.DiscoveryRepository
import ch.sbb.spc.R
import ch.sbb.spc.Settings
import ch.sbb.spc.Token
import ch.sbb.spc.UserInfo
import ch.sbb.spc.UserInfoGender
import ch.sbb.spc.UserInfoGenderDeserializer
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.slf4j.LoggerFactory
import app.ui.CallContinuation

/**
 * The lint suppression covers the stored Context. That field only ever holds the application
 * context taken in initializeWithClient, never the Context that was passed in.
 */
@SuppressLint("StaticFieldLeak")
object OAuthManager {

    private val log = LoggerFactory.getLogger(OAuthManager::class.java)
    /**
     * Both of these are null until initializeWithClient runs. After that, each !! on them depends
     * on that call having happened first.
     */
    private var appContext: Context? = null
    private var tokenStore: TokenStore? = null
    private lateinit var httpClient: OkHttpClient
    private val gson = Gson()
    private val tokenMutex = Mutex()
    private val discoveryMutex = Mutex()
    /**
     * This is the PKCE verifier. authorize writes it, and executeTokenRequest reads it later,
     * after the browser round trip. A second authorize before the code exchange overwrites it, so
     * the first exchange would then send the newer verifier.
     */
    private var codeVerifier: String = ""
    private lateinit var discoveryRepository: DiscoveryRepository

    /**
     * Builds a client with 60-second read and write timeouts and hands it to initializeWithClient.
     * The discovery repository is then rebuilt from the fields that call has just set.
     */
    fun initialize(context: Context, cipherKeyName: String?) {
        val httpClient = OkHttpClient.Builder()
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build()
        initializeWithClient(context, cipherKeyName, httpClient)
        discoveryRepository = DiscoveryRepository(this.httpClient, GsonBuilder().create(), this.tokenStore!!)
    }

    /**
     * Sets all the shared state in order: context, token store, Custom Tabs binding, HTTP client
     * and discovery repository. The repository is built last because it needs both the client and
     * the token store.
     */
    fun initializeWithClient(context: Context, cipherKeyName: String?, httpClient: OkHttpClient) {
        log.info("initialize")
        appContext = context.applicationContext
        // cipherKeyName must be non-null here. The !! throws a NullPointerException for null, even
        // though the parameter type allows it.
        tokenStore = TokenStore(context, cipherKeyName!!)
        BrowserResolver.bindCustomTabsService(appContext!!)
        this.httpClient = httpClient
        discoveryRepository = DiscoveryRepository(httpClient, GsonBuilder().create(), this.tokenStore!!)
    }

    fun isKeyStoreAvailable(): Boolean {
        log.info("isKeyStoreAvailable()")
        return tokenStore!!.isKeyStoreAvailable()
    }

    /**
     * Keeps the requested scopes only when they include CUSTOMER. Otherwise it authorizes with an
     * empty ScopeSet, so no scopes are carried over.
     */
    suspend fun login(request: AuthRequest): ErrorInfo? {
        log.info("login")
        return if (request.scope?.containsScope(ScopeSet.ScopeValue.CUSTOMER) == true) {
            authorize(request)
        } else {
            authorize(request.copy(scope = ScopeSet()))
        }
    }

    /**
     * Clears local tokens right away and returns success without waiting for the server.
     * Revocation runs in a separate IO coroutine that this method does not await.
     */
    suspend fun logout(sidSettings: Settings, discoveryData: DiscoveryRepository.DiscoveryData): ActivationResult {
        log.info("logout")
        // The refresh token is read before clearTokens runs below. That way the background
        // revocation still has it after the store has been wiped.
        val token = loadToken()
        val refreshToken = token?.refreshToken
        if (refreshToken != null) {
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    // Builds a form body for the revocation request: the refresh token, a hint
                    // that it is a refresh token, and the client id. Uri.Builder encodes the
                    // values, and .query returns the joined key=value pairs.
                    val refreshRequestBody = Uri.Builder()
                        .appendQueryParameter("token", refreshToken)
                        .appendQueryParameter("token_type_hint", "refresh_token")
                        .appendQueryParameter("client_id", sidSettings.clientId)
                        .build().query!!
                    // A null media type sends the body without a Content-Type from OkHttp.
                    val requestBody = refreshRequestBody.toRequestBody(null)
                    val request = Request.Builder().url(discoveryData.revocationEndpoint).post(requestBody).build()
                    val call = httpClient.newCall(request)
                    // Suspends until the enqueued call completes. On coroutine cancellation,
                    // CallContinuation is registered as the cancellation handler.
                    val response = suspendCancellableCoroutine<Response> { callback ->
                        CallContinuation(call, callback).apply {
                            call.enqueue(this)
                            callback.invokeOnCancellation(this)
                        }
                    }
                    log.info("Revocation call finished with statusCode=" + response.code)
                } catch (e: IOException) {
                    log.info("Revocation call failed with exception", e)
                }
            }
        }
        // This runs right after the launch, before the revocation response arrives. Any failure of
        // the revocation therefore never changes the returned result.
        clearTokens()
        return ActivationResult()
    }

    /**
     * A non-zero errorCode means the browser flow failed. errorMsg must then be non-null.
     * Otherwise the returned code is copied into the request and exchanged for tokens.
     */
    suspend fun processLoginResponse(request: AuthRequest, code: String?, errorCode: Int, errorMsg: String?): TokenResult? {
        log.info("process login response")
        return if (errorCode != 0) {
            TokenResult(errorCode, errorMsg!!)
        } else {
            executeTokenRequest(request.copy(code = code))
        }
    }

    /**
     * Builds an error result only for a non-zero errorCode, with the localized error_reauth text
     * added. It then blocks the calling thread for 500 ms whether or not there was an error.
     */
    fun processReauthenticateResponse(errorCode: Int, errorMsg: String?): ActivationResult? {
        log.info("process reauthenticate response")
        var result: ActivationResult = ActivationResult()
        if (errorCode != 0) {
            result = ActivationResult(errorCode, errorMsg!!, appContext!!.resources.getString(R.string.error_reauth))
        }
        // short pause before the result is handed back
        try {
            val delay: Long = 500
            // If the sleep is interrupted, the interrupt is only logged. The result is still
            // returned.
            Thread.sleep(delay, 0)
        } catch (ie: InterruptedException) {
            log.debug("processReauthenticateResponse timer interrupted: ", ie)
        }
        return result
    }

    /**
     * The returned result depends on the request type that started the registration page. LOGIN
     * gives a TokenResult with code 20001 and the message "registration complete, not logged in".
     * REGISTER gives a plain success. Every other type gives null.
     */
    fun processRegisterResponse(request: AuthRequest): ErrorInfo? {
        log.info("process register response")
        return when (request.requestType) {
            AuthRequest.RequestType.LOGIN -> {
                TokenResult(20001, "registration complete, not logged in")
            }
            AuthRequest.RequestType.REGISTER -> {
                ActivationResult()
            }
            else -> null
        }
    }

    fun processScreenLockResponse(success: Boolean, errorCode: Int, message: String): ActivationResult {
        log.info("process screenlock response")
        return if (success) ActivationResult() else ActivationResult(errorCode, message)
    }

    /**
     * Needs a stored refresh token, otherwise the result is 30001. The two screen-lock branches
     * need different request methods, so at most one of them runs.
     */
    suspend fun reauthenticate(request: AuthRequest): ErrorInfo? {
        log.info("reauthenticate")
        var result: ErrorInfo? = null
        val token = loadToken()
        if (hasRefreshToken(token)) {
            // DEVICE_SCREENLOCK needs fingerprint API support, fingerprint permission and a secure
            // keyguard.
            if (request.reauthenticationMethod == ReauthMethod.DEVICE_SCREENLOCK && DeviceSecurity.isFingerprintApiSupported() && DeviceSecurity.hasFingerprintPermission(appContext) && DeviceSecurity.isKeyguardSecure(appContext!!)) {
                result = executeScreenLockRequest(request, ReauthMethod.DEVICE_SCREENLOCK)
            }
            // FINGERPRINT_ONLY needs the same checks as DEVICE_SCREENLOCK, plus at least one
            // enrolled fingerprint.
            if (request.reauthenticationMethod == ReauthMethod.FINGERPRINT_ONLY && DeviceSecurity.isFingerprintApiSupported() && DeviceSecurity.hasFingerprintPermission(appContext) && DeviceSecurity.isKeyguardSecure(appContext!!) && DeviceSecurity.isFingerprintEnrolled(appContext)) {
                result = executeScreenLockRequest(request, ReauthMethod.FINGERPRINT_ONLY)
            }
            // This result is still null when no method matched, or when a check failed. In both
            // cases the caller gets 20005.
            if (result == null) {
                result = TokenResult(20005, "Reauth method not available")
            }
        } else {
            result = TokenResult(30001, "no token")
        }
        return result
    }

    /**
     * A non-empty stored refresh token counts as logged in, and the request is refused with 20004.
     * A token that holds only an access token does not block registration.
     */
    suspend fun register(request: AuthRequest): ErrorInfo? {
        log.info("register")
        val token = loadToken()
        return if (token != null && !token.refreshToken.isNullOrEmpty()) {
            ActivationResult(20004, "Request cannot be processed while user is logged in")
        } else {
            startRegistration(request)
        }
    }

    /**
     * Clears the cached discovery data as well as the tokens. The next discovery request therefore
     * starts from an empty cache.
     */
    fun clearTokens() {
        tokenStore!!.clearDiscovery()
        tokenStore!!.clearTokens()
    }

    /**
     * Needs a stored access token (30001 if there is none) that is still valid by
     * isAccessTokenValid (30002 if not). This method never refreshes the token itself.
     */
    suspend fun openCalsaRaPage(request: AuthRequest): ErrorInfo? {
        log.info("CalsaRa page")
        var errorInfo: ErrorInfo?
        val currentToken = loadToken()
        if (!hasAccessToken(currentToken)) {
            errorInfo = TokenResult(30001, "no token")
        } else if (isAccessTokenValid(currentToken)) {
            errorInfo = executeSwissPage(request, currentToken)
        } else {
            errorInfo = TokenResult(30002, "Invalid token")
        }
        return errorInfo
    }

    /**
     * The mutex is held for the whole check-and-refresh. Two concurrent callers therefore cannot
     * both spend the same refresh token. The early returns inside try still reach the unlock in
     * finally.
     */
    suspend fun token(request: AuthRequest): TokenResult? {
        tokenMutex.lock()
        try {
            var result: TokenResult? = null
            val currentToken = loadToken()
            // A null token also reaches this branch. hasAccessToken(null) is false, so that case
            // gives 30001 rather than 30002.
            if (currentToken == null || !hasRefreshToken(currentToken)) {
                result = if (hasAccessToken(currentToken)) {
                    TokenResult(30002, "Invalid token")
                } else {
                    TokenResult(30001, "no token")
                }
            } else {
                // Refreshes when the caller forces it or the access token is within 30 s of
                // expiry. Otherwise the stored token is returned unchanged.
                if (request.isForceRefresh || !isAccessTokenValid(currentToken)) {
                    if (isValidUrl(request.discoveryData.tokenEndpoint)) {
                        return executeRefreshRequest(request, request.discoveryData, currentToken)
                    } else {
                        return TokenResult(20007, "Invalid url")
                    }
                } else {
                    result = toTokenResponse(currentToken)
                }
            }
            return result
        } finally {
            tokenMutex.unlock()
        }
    }

    /**
     * Uses the same access-token checks as openCalsaRaPage, but returns ApiError so the caller
     * gets the userinfo result type.
     */
    suspend fun getUserInfo(request: AuthRequest): ApiError {
        log.info("userinfo")
        val currentToken = loadToken()
        return if (!hasAccessToken(currentToken)) {
            ApiError(30001, "no token")
        } else {
            if (isAccessTokenValid(currentToken)) {
                executeUserInfoRequest(request, currentToken)
            } else {
                ApiError(30002, "Invalid token")
            }
        }
    }

    fun cancelCustomTab(request: AuthRequest): ErrorInfo? {
        log.info("cancel customtab request")
        var result: ErrorInfo? = null
        // Closing the CalsaRa page tab counts as success. Cancelling any other flow gives 20002.
        result = if (AuthRequest.RequestType.CALSARA_PAGE !== request.requestType) {
            convertResponse(request, ActivationResult(20002, "user cancelled the request"))
        } else {
            convertResponse(request, ActivationResult())
        }
        return result
    }

    /**
     * The mutex lets only one discovery lookup run at a time. Both repository exceptions become
     * code 40009: a load failure keeps its own message, and a validation failure gets a fixed one.
     * Any other exception still releases the mutex through the outer finally.
     */
    internal suspend fun getDiscoveryData(settings: Settings, forceDiscoveryRefresh: Boolean = false): DiscoveryResponse {
        log.info("Getting discovery data on Thread " + Thread.currentThread().name)
        discoveryMutex.lock()
        return try {
            try {
                val discoveryData = discoveryRepository.getOrFetchDiscovery(
                        settings, forceDiscoveryRefresh)
                DiscoveryResponse(0, null, null, discoveryData)
            } catch (e: DiscoveryRepository.DiscoveryLoadException) {
                DiscoveryResponse(40009,
                        e.message)
            } catch (e: DiscoveryRepository.InvalidDiscoveryDataException) {
                DiscoveryResponse(40009,
                        "Configuration validation failed")
            } finally {
                log.info("Received discovery data on Thread " + Thread.currentThread().name)
            }
        } finally {
            discoveryMutex.unlock()
        }
    }

    /**
     * Wraps a plain ActivationResult in the result type the caller's request type expects. Request
     * types not listed here give null.
     */
    private fun convertResponse(request: AuthRequest, simpleResponse: ActivationResult): ErrorInfo? {
        log.info("convert response")
        var result: ErrorInfo? = null
        when (request.requestType) {
            AuthRequest.RequestType.LOGIN, AuthRequest.RequestType.TOKEN, AuthRequest.RequestType.REAUTHENTICATE, AuthRequest.RequestType.REGISTER -> result = TokenResult(simpleResponse)
            AuthRequest.RequestType.CALSARA_PAGE, AuthRequest.RequestType.LOGOUT -> result = ActivationResult(simpleResponse)
            AuthRequest.RequestType.USERINFO -> result = ApiError(simpleResponse)
            else -> {
            }
        }
        return result
    }

    /**
     * The stored scope must be non-null, because of the !!. It is parsed back into a scope set for
     * the caller.
     */
    private fun toTokenResponse(token: Token): TokenResult? {
        log.info("convert to token response")
        return TokenResult(0, null, null, token.accessToken, ScopeUtils.parseScope(token.scope!!), token.idToken)
    }

    private fun hasAccessToken(currentToken: Token?): Boolean {
        var result = false
        if (currentToken != null && !currentToken.accessToken.isNullOrEmpty()) {
            result = true
            log.info("hasAccessToken true")
        } else {
            log.error("hasAccessToken false")
        }
        return result
    }

    private fun hasRefreshToken(currentToken: Token?): Boolean {
        var result = false
        if (currentToken != null && !currentToken.refreshToken.isNullOrEmpty()) {
            result = true
            log.info("hasRefreshToken true")
        } else {
            log.error("hasRefreshToken false")
        }
        return result
    }

    /**
     * The token expires at the received time plus expiresInSeconds, less a 30 s margin. For
     * example, expiresIn 3600 received at T gives a limit of T + 3,600,000 − 30,000 = T +
     * 3,570,000 ms. A missing expiry or timestamp makes the token count as invalid.
     */
    private fun isAccessTokenValid(currentToken: Token?): Boolean {
        var result = false
        if (hasAccessToken(currentToken)) {
            val clockOffset: Long = 30000 // 30 sec
            val expiresInSeconds = currentToken!!.expiresInSeconds
            val timestampMillis = currentToken.timestampMillis
            if (expiresInSeconds != null && timestampMillis != null) {
                val expiration = expiresInSeconds * 1000L +
                        timestampMillis -
                        clockOffset
                result = System.currentTimeMillis() < expiration
            }
            if (result) {
                log.info("isAccessTokenValid true")
            } else {
                log.info("isAccessTokenValid false")
            }
        }
        return result
    }

    /**
     * Generates a new PKCE verifier and sends only its challenge and method. The request id goes
     * out as state, and prompt=login asks for a fresh login. The browser result later comes back
     * through openUri.
     */
    private suspend fun authorize(request: AuthRequest): ErrorInfo {
        log.info("execute authorize request")
        codeVerifier = generateRandomCodeVerifier()
        val settings = request.sidSettings
        val targetUrl = request.discoveryData.authorizationEndpoint
        val urlBuilder = Uri.parse(targetUrl)
            .buildUpon()
            .appendQueryParameter("client_id", settings.clientId)
            .appendQueryParameter("redirect_uri", settings.redirectAppUrl)
            .appendQueryParameter("response_type", "code")
            .appendQueryParameter("scope", ScopeUtils.toScopeString(request.scope))
            .appendQueryParameter("state", request.requestId)
            .appendQueryParameter("code_challenge", codeChallenge(codeVerifier))
            .appendQueryParameter("code_challenge_method", codeChallengeMethod())
            .appendQueryParameter("prompt", "login")
            .appendQueryParameter("lang", LanguageResolver.resolveLanguage())
            .build()
        return openUri(urlBuilder, request)
    }

    private suspend fun executeTokenRequest(spcRequest: AuthRequest): TokenResult? {
        log.info("execute token request")
        // Checks that the token endpoint parses as an http(s) URL before building the code
        // exchange. An unparsable endpoint gives 20007 without any network call.
        return if (isValidUrl(spcRequest.discoveryData.tokenEndpoint)) {
            val refreshRequestBody = Uri.Builder()
                .appendQueryParameter("code", spcRequest.code)
                .appendQueryParameter("grant_type", "authorization_code")
                .appendQueryParameter("redirect_uri", spcRequest.sidSettings.redirectAppUrl)
                .appendQueryParameter("client_id", spcRequest.sidSettings.clientId)
                .appendQueryParameter("code_verifier", codeVerifier)
                .build().query!!
            val requestBody = refreshRequestBody.toRequestBody(null)
            val request = Request.Builder().url(spcRequest.discoveryData.tokenEndpoint).post(requestBody).build()
            getToken(spcRequest, spcRequest.discoveryData, request)
        } else {
            TokenResult(20007, "Invalid url")
        }
    }

    /**
     * Sends a refresh_token grant with the stored refresh token. The caller, token(), has already
     * checked the endpoint URL.
     */
    private suspend fun executeRefreshRequest(spcRequest: AuthRequest, discoveryData: DiscoveryRepository.DiscoveryData, token: Token): TokenResult? {
        log.info("execute refreshToken request")
        val refreshRequestBody = Uri.Builder()
            .appendQueryParameter("refresh_token", token.refreshToken)
            .appendQueryParameter("grant_type", "refresh_token")
            .appendQueryParameter("client_id", spcRequest.sidSettings.clientId)
            .build().query!!
        val requestBody = refreshRequestBody.toRequestBody(null)
        val request = Request.Builder().url(discoveryData.tokenEndpoint).post(requestBody).build()
        return refreshToken(spcRequest, discoveryData, request)
    }

    /**
     * Builds the registration URL with provider, request id, language, app version code and OS
     * version. It is then nested, encoded, as the Location parameter of the logout URL, and that
     * outer URL is the one opened.
     */
    private suspend fun startRegistration(request: AuthRequest): ErrorInfo {
        val url = Uri.parse(request.sidSettings.registerUrl)
            .buildUpon()
            .appendQueryParameter("provider", request.sidSettings.provider)
            .appendQueryParameter("param", request.requestId)
            .appendQueryParameter("lang", LanguageResolver.resolveLanguage())
            .appendQueryParameter("WT.i_appversion", AppInfo.getVersionCode(appContext!!).toString())
            .appendQueryParameter("WT.i_osversion", Build.VERSION.RELEASE)
            .toString()

        val lurl = Uri.parse(request.sidSettings.logoutUrl)
            .buildUpon()
            .appendQueryParameter("lang", LanguageResolver.resolveLanguage())
            .appendQueryParameter("Location", url)
            .build()
        return openUri(lurl, request)
    }

    private suspend fun executeScreenLockRequest(request: AuthRequest, reauthenticationMethod: ReauthMethod): ActivationResult? {
        log.info("execute screenlock request")
        // Suspends until the reauth activity reports back. screenLockInfoText must be non-null. A
        // null result from the observer is treated as success.
        val result = ActivityResultObserver.instance.launchReauth(request.requestId, reauthenticationMethod, request.screenLockInfoText!!).await()
        return if (result != null) {
            processScreenLockResponse(result.success, result.errorCode, result.message)
        } else {
            ActivationResult()
        }
    }

    /**
     * Selects the settings URL for the requested page, then fetches an SSO ticket with the access
     * token. The opened URL nests page URL inside SSO URL inside logout URL, each as an encoded
     * Location parameter.
     */
    private suspend fun executeSwissPage(request: AuthRequest, token: Token?): ErrorInfo? {
        var result: ErrorInfo? = null
        if (request.page == null) {
            result = ActivationResult(20007, "Not valid Page")
        } else {
            val pageUrl: String
            when (request.page) {
                PageTarget.ACCOUNT_MANAGEMENT -> pageUrl = request.sidSettings.accountManagementUrl
                PageTarget.LOGIN_DATA_MANAGEMENT -> pageUrl = request.sidSettings.loginDataManagementUrl
                PageTarget.LINK_CARD_MANAGEMENT -> pageUrl = request.sidSettings.linkCardManagementUrl
                PageTarget.INFO_ABOS -> pageUrl = request.sidSettings.abosInfoUrl
                PageTarget.INFO_CALSARA -> pageUrl = request.sidSettings.calsaRaInfoUrl
                PageTarget.CONTACT_FORM -> pageUrl = request.sidSettings.contactFormUrl
            }
            // An empty page URL, SSO URL or revocation endpoint stops the flow with 20007 "Not
            // valid url" before any network call.
            if (pageUrl.isEmpty() || request.sidSettings.ssoUrl.isEmpty() || request.discoveryData.revocationEndpoint.isEmpty()) {
                return invalidUrlResponse()
            }
            val redirectUrl = Uri.parse(pageUrl)
                .buildUpon()
                .appendQueryParameter("lang", LanguageResolver.resolveLanguage())
                .appendQueryParameter("param", request.requestId)
                .appendQueryParameter("provider", request.sidSettings.provider)
                .toString()
            if (redirectUrl.isEmpty()) {
                return invalidUrlResponse()
            }
            val accessToken = token!!.accessToken
            // A null or empty ticket, including one lost to a swallowed exception in getSSOTicket,
            // gives 20007 "Failed to fetch SSO Ticket".
            val ssoTicket = getSSOTicket(accessToken!!, request)
            result = if (ssoTicket.isNullOrEmpty()) {
                ActivationResult(20007, "Failed to fetch SSO Ticket")
            } else {
                val builder = Uri.parse(request.sidSettings.ssoUrl)
                    .buildUpon()
                    .appendQueryParameter("sso_ticket", ssoTicket)
                    .appendQueryParameter("Location", redirectUrl)
                val targetUrl = builder.toString()
                val lurl = Uri.parse(request.sidSettings.logoutUrl)
                    .buildUpon()
                    .appendQueryParameter("Location", targetUrl)
                    .build()
                openUri(lurl, request)
            }
        }
        return result
    }

    private suspend fun executeUserInfoRequest(request: AuthRequest, token: Token?): ApiError {
        log.info("execute userinfo request")
        val httpRequest = Request.Builder()
            .url(request.discoveryData.userinfoEndpoint)
            .addHeader("Authorization", "Bearer " + token!!.accessToken)
            .build()
        return requestUserInfo(httpRequest)
    }

    /**
     * Uses the Custom Tabs package when one resolves, otherwise the preferred browser, and
     * suspends until the tab reports a result.
     */
    private suspend fun openUri(uri: Uri, request: AuthRequest): ErrorInfo {
        log.info("open chrome custom tab")
        val customTabsPackage = BrowserResolver.getCustomTabsPackage(appContext!!)
        val result = if (customTabsPackage.isNullOrEmpty()) {
            val browserInfo = BrowserResolver.getPreferredBrowser(appContext!!)
            ActivityResultObserver.instance.launchCustomTab(request.requestId, browserInfo, uri).await()
        } else {
            ActivityResultObserver.instance.launchCustomTabWithPackage(request.requestId, customTabsPackage, uri).await()
        }
        return if (result.canceled) {
            // Cancellation is mapped through convertResponse. The !! requires a request type that
            // convertResponse handles.
            cancelCustomTab(request)!!
        } else {
            // Routes the result by the type of flow that ended, not by request.requestType. An
            // ERROR or missing type is handled like a cancel.
            val response: ErrorInfo? = when (result.type) {
                ActivityResultObserver.ResultType.LOGIN ->
                    processLoginResponse(request, result.code, result.errorCode, result.error)
                ActivityResultObserver.ResultType.REAUTHENTICATE ->
                    processReauthenticateResponse(result.errorCode, result.error)
                ActivityResultObserver.ResultType.REGISTER ->
                    processRegisterResponse(request)
                ActivityResultObserver.ResultType.OPEN_IN_BROWSER ->
                    ActivationResult(result.errorCode)
                ActivityResultObserver.ResultType.ERROR, null ->
                    cancelCustomTab(request)
            }
            // A null from processRegisterResponse or cancelCustomTab becomes a plain success here.
            response ?: ActivationResult()
        }
    }

    /**
     * On 200, parses and stamps the new token and checks its ID token before saving. A 400 maps
     * the body to an error code, and 30003 clears the stored tokens. Other statuses use
     * mapResponse. Any exception, including parse errors, becomes a mapException result.
     */
    private suspend fun refreshToken(spcRequest: AuthRequest, discoveryData: DiscoveryRepository.DiscoveryData, request: Request): TokenResult? {
        return try {
            var result: TokenResult? = null
            val call = httpClient.newCall(request)
            val response = suspendCancellableCoroutine<Response> { callback ->
                CallContinuation(call, callback).apply {
                    call.enqueue(this)
                    callback.invokeOnCancellation(this)
                }
            }
            if (response.code == 200) {
                log.info("new token received")
                val reader = response.body!!.charStream()
                var newToken = gson.fromJson(reader, Token::class.java)
                // Keeps the server's scope when it has one. Otherwise it stores the scope string
                // from the request, so later toTokenResponse calls have a scope to parse. A null
                // scope throws and is caught below.
                if (!ScopeUtils.hasScopes(newToken.scope!!)) {
                    newToken = newToken.copy(scope = ScopeUtils.toScopeString(spcRequest.scope))
                }
                // Stamps the token with the time it was received. isAccessTokenValid counts expiry
                // from this stamp, not from the time of the request.
                newToken = newToken.copy(timestampMillis = System.currentTimeMillis())
                val jwtToken = JwtToken.parse(newToken.idToken)
                if (jwtToken != null) {
                    // An ID token that fails the audience and issuer check is dropped rather than
                    // failing the refresh. An ID token that cannot be parsed is kept as received.
                    if (!JwtToken.validate(jwtToken, spcRequest.sidSettings.clientId, discoveryData.issuer)) {
                        newToken = newToken.copy(idToken = null)
                    } else {
                        log.info("ID Token validation successful")
                    }
                }

                // This reads the previously stored token because it runs before saveToken. Its ID
                // token is carried over when the refresh response has none.
                val currentToken = scrubbedToken
                if (currentToken != null) {
                    if (newToken.idToken.isNullOrEmpty()) {
                        newToken = newToken.copy(idToken = currentToken.idToken)
                    }
                }

                saveToken(newToken)
                result = TokenResult(0, null, null, newToken.accessToken, ScopeUtils.parseScope(newToken.scope!!), newToken.idToken)
            } else {
                log.error("refresh token failed: {}", response.code)
                val errorMsg = response.code.toString() + " " + response.message
                if (response.code == 400) {
                    val errorCode = ErrorMapperInstance.errorCode(response)
                    log.info("oauth errorcode={}", errorCode)
                    if (errorCode == 30003) {
                        log.info("response contain invalid grant")
                        tokenStore!!.clearTokens()
                    }
                    // This return leaves the try with the mapped OAuth code, whether or not the
                    // tokens were cleared.
                    return TokenResult(errorCode, errorMsg)
                }
                // For other status codes, the result sent back comes from mapResponse.
                result = TokenResult(ErrorMapperInstance.mapResponse(response), errorMsg)
            }
            result
        } catch (e: Exception) {
            TokenResult(ErrorMapperInstance.mapException(e), e.message)
        }
    }

    private suspend fun requestUserInfo(request: Request): ApiError {
        return try {
            var result: ApiError
            val call = httpClient.newCall(request)
            val response = suspendCancellableCoroutine<Response> { callback ->
                CallContinuation(call, callback).apply {
                    call.enqueue(this)
                    callback.invokeOnCancellation(this)
                }
            }
            // Parses the body with a Gson that has the gender deserializer registered. The raw
            // JSON is returned alongside the parsed object, and malformed JSON gives 20008.
            if (response.code == 200 && response.body != null) {
                log.info("userinfo received")
                try {
                    val responseBody = response.body!!.string()
                    val gsonBuilder = GsonBuilder()
                    gsonBuilder.registerTypeAdapter(UserInfoGender::class.java, UserInfoGenderDeserializer())
                    val userInfo = gsonBuilder.create().fromJson(responseBody, UserInfo::class.java)
                    result = ApiError(0, null, null, userInfo, responseBody)
                } catch (e: JsonSyntaxException) {
                    log.error("userinfo json conversion failed: ", e)
                    result = ApiError(20008, e.message)
                }
            } else {
                log.error("UserInfo failed IO: {} ", response.code)
                result = ApiError(ErrorMapperInstance.mapResponse(response), response.code.toString() + " " + response.message)
            }
            result
        } catch (e: Exception) {
            log.error("UserInfo failed: message: " + e.message + ", cause: " + e.cause, e)
            ApiError(ErrorMapperInstance.mapException(e), e.message)
        }

    }

    /**
     * Returns the sso_ticket string from a 200 JSON response. A non-200 status, a missing or
     * non-string field, or any exception makes it return null instead of throwing.
     */
    private suspend fun getSSOTicket(accessToken: String, spcRequest: AuthRequest): String? {
        return try {
            log.info("Fetching SSO Ticket")
            var ticket: String? = null
            val request = Request.Builder()
                .url(spcRequest.sidSettings.ssoTicketUrl)
                .header("Authorization", "Bearer $accessToken")
                .build()
            val call = httpClient.newCall(request)
            val response = suspendCancellableCoroutine<Response> { callback ->
                CallContinuation(call, callback).apply {
                    call.enqueue(this)
                    callback.invokeOnCancellation(this)
                }
            }
            if (response.code == 200) {
                log.info("Received SSO Ticket Response")
                val reader = response.body!!.charStream()
                val map = gson.fromJson<Map<*, *>>(reader, Map::class.java)
                ticket = map["sso_ticket"] as String
            } else {
                log.error("Failed to fetch SSO Ticket with statusCode=" + response.code)
            }
            ticket
        } catch (e: Exception) {
            log.error("Failed to fetch SSO Ticket with exception: ", e)
            null
        }
    }

    /**
     * Does the same parsing, timestamping and ID-token check as refreshToken. It does not fall
     * back to an earlier ID token, and it has no special handling for 400.
     */
    private suspend fun getToken(spcRequest: AuthRequest, discoveryData: DiscoveryRepository.DiscoveryData, request: Request): TokenResult? {
        return try {
            var result: TokenResult? = null
            val call = httpClient.newCall(request)
            val response = suspendCancellableCoroutine<Response> { callback ->
                CallContinuation(call, callback).apply {
                    call.enqueue(this)
                    callback.invokeOnCancellation(this)
                }
            }
            if (response.code == 200) {
                log.info("Got token response")
                val reader = response.body!!.charStream()
                var token = gson.fromJson(reader, Token::class.java)
                if (!ScopeUtils.hasScopes(token.scope!!)) {
                    token = token.copy(scope = ScopeUtils.toScopeString(spcRequest.scope))
                }
                // Same receive timestamp and ID token check as refresh.
                token = token.copy(timestampMillis = System.currentTimeMillis())
                val jwtToken = JwtToken.parse(token.idToken)
                if (jwtToken != null) {
                    if (!JwtToken.validate(jwtToken, spcRequest.sidSettings.clientId, discoveryData.issuer)) {
                        token = token.copy(idToken = null)
                    } else {
                        log.info("ID Token validation successful")
                    }
                }

                saveToken(token)
                result = TokenResult(0, null, null, token.accessToken, ScopeUtils.parseScope(token.scope!!), token.idToken)
            } else {
                log.error("Request token failed: {}", response.code)
                result = TokenResult(ErrorMapperInstance.mapResponse(response), response.code.toString() + " " + response.message)
            }
            result
        } catch (e: Exception) {
            TokenResult(ErrorMapperInstance.mapException(e), e.message)
        }
    }

    private fun loadToken(): Token? {
        return tokenStore!!.loadOidcToken()
    }

    /**
     * Only strings that OkHttp parses as http or https URLs pass. null fails.
     */
    private fun isValidUrl(url: String?): Boolean {
        return url?.toHttpUrlOrNull() != null
    }

    private fun saveToken(token: Token) {
        this.tokenStore!!.saveTokens(token)
    }

    /**
     * Uses safe calls, so before initialization these members return null instead of throwing.
     */
    val subject: String?
        get() = tokenStore?.tokenPrefix

    fun setSubject(subject: String?) = this.tokenStore?.saveSubject(subject)

    fun clearStore() = tokenStore?.clearTokenPrefix()

    /**
     * Loads the stored token with accessToken and tokenType blanked. refreshToken uses it only to
     * read the previous ID token.
     */
    val scrubbedToken: Token?
        get() = loadToken()?.copy(accessToken = "", tokenType = "")

    private fun invalidUrlResponse(): ActivationResult {
        return ActivationResult(20007, "Not valid url")
    }
}
