/*
 * Runs each client authentication action through the same sequence: fetch discovery data through
 * OAuthManager, then either return an error result at once when the discovery code is 40009, or
 * build an AuthRequest of the matching type and pass it to OAuthManager. Before their own request,
 * reauthenticate, openCalsaRaPage and getUserInfo obtain a token and stop with a converted error
 * if its errorCode is non-zero. Every public action except isAvailable reads the shared settings,
 * so init must run first; until then, reading the lateinit property throws
 * UninitializedPropertyAccessException. Failures are returned as result objects that carry an
 * error code and messages.
 */
package app.calsara

import android.content.Context
import ch.sbb.spc.DiscoveryRepository
import ch.sbb.spc.Settings

object CalsaRaLoginTaskManager {

    /**
     * Only init assigns this, and the private setter keeps callers outside this object from
     * replacing it.
     */
    lateinit var settings: Settings
        private set

    suspend fun login(scope: ScopeSet): TokenResult {
        getDiscoveryResponse().let { discoveryResp ->
            return if (discoveryResp.errorCode == 40009) {
                discoveryResp.toTokenResult<TokenResult>()
            } else {
                AuthRequest(
                    AuthRequest.RequestType.LOGIN,
                    settings,
                    discoveryResp.discoveryData!!,
                    scope
                ).let { loginRequest ->
                    OAuthManager.login(loginRequest)!!.let { response ->
                        // 20001 restarts the whole login
                        if (response.errorCode == 20001) {
                            // Each 20001 answer starts a full new round with the same scope,
                            // including a fresh discovery fetch.
                            login(scope)
                        } else {
                            // This cast throws ClassCastException if OAuthManager.login returns a
                            // type other than TokenResult.
                            response as TokenResult
                        }
                    }
                }
            }
        }
    }

    suspend fun register(): ActivationResult {
        getDiscoveryResponse().let { discoveryResp ->
            return if (discoveryResp.errorCode == 40009) {
                discoveryResp.toActivationResult()
            } else {
                AuthRequest(
                    AuthRequest.RequestType.REGISTER,
                    settings,
                    discoveryResp.discoveryData!!
                ).let { registerRequest ->
                    ActivationResult(OAuthManager.register(registerRequest)!!)
                }
            }
        }
    }

    /**
     * Forces a token refresh before building the REAUTHENTICATE request. For example, a refresh
     * that returns errorCode 5 comes back as an ActivationResult with code 5, and no
     * reauthentication request is sent.
     */
    suspend fun reauthenticate(reauthenticationMethod: ReauthMethod, screenLockInfoText: String): ActivationResult {
        getDiscoveryResponse().let { discoveryResp ->
            return if (discoveryResp.errorCode == 40009) {
                discoveryResp.toActivationResult()
            } else {
                fetchToken(forceRefresh = true, discoveryResp.discoveryData!!)
                    .let { tokenResult ->
                        if (tokenResult.errorCode != 0) {
                            // The token's message is asserted non-null here, so a failed token
                            // that has no message throws instead of returning.
                            tokenResult.toActivationResult()
                        } else {
                            AuthRequest(
                                AuthRequest.RequestType.REAUTHENTICATE,
                                settings,
                                discoveryResp.discoveryData,
                                reauthenticationMethod = reauthenticationMethod,
                                screenLockInfoText = screenLockInfoText
                            ).let { reauthRequest ->
                                ActivationResult(OAuthManager.reauthenticate(reauthRequest)!!)
                            }
                        }
                    }
            }
        }
    }

    suspend fun logout(): ActivationResult {
        getDiscoveryResponse().let { discoveryResp ->
            return if (discoveryResp.errorCode == 40009) {
                discoveryResp.toActivationResult()
            } else {
                OAuthManager.logout(settings, discoveryResp.discoveryData!!)
            }
        }
    }

    /**
     * Has the same token gate as reauthenticate. A failed token comes back as an ActivationResult,
     * which this method can return as an ErrorInfo because toTokenResult bounds ActivationResult
     * to ErrorInfo.
     */
    suspend fun openCalsaRaPage(page: PageTarget): ErrorInfo {
        getDiscoveryResponse().let { discoveryResp ->
            return if (discoveryResp.errorCode == 40009) {
                discoveryResp.toTokenResult<ErrorInfo>()
            } else {
                fetchToken(forceRefresh = true, discoveryResp.discoveryData!!)
                    .let { tokenResult ->
                        if (tokenResult.errorCode != 0)
                            tokenResult.toActivationResult()
                        else {
                            AuthRequest(
                                AuthRequest.RequestType.CALSARA_PAGE,
                                settings,
                                discoveryResp.discoveryData,
                                page = page,
                            ).let { pageRequest ->
                                OAuthManager.openCalsaRaPage(pageRequest)!!
                            }
                        }
                    }
            }
        }
    }

    suspend fun getUserInfo(): ApiError {
        getDiscoveryResponse().let { discoveryResp ->
            return if (discoveryResp.errorCode == 40009) {
                discoveryResp.toApiError()
            } else {
                // Unlike reauthenticate and openCalsaRaPage, this path does not force a refresh,
                // so a stored token may be reused.
                fetchToken(forceRefresh = false, discoveryResp.discoveryData!!)
                    .let { tokenResult ->
                        if (tokenResult.errorCode != 0)
                            tokenResult.toApiError()
                        else {
                            AuthRequest(
                                AuthRequest.RequestType.USERINFO,
                                settings,
                                discoveryResp.discoveryData,
                                isForceRefresh = false
                            ).let { userInfoRequest ->
                                OAuthManager.getUserInfo(userInfoRequest)
                            }
                        }
                    }
            }
        }
    }

    /**
     * Passes forceRefresh straight through, so callers decide whether a stored token is
     * acceptable.
     */
    suspend fun getToken(forceRefresh: Boolean): TokenResult {
        getDiscoveryResponse().let { discoveryResp ->
            return if (discoveryResp.errorCode == 40009) {
                discoveryResp.toTokenResult()
            } else {
                fetchToken(forceRefresh, discoveryResp.discoveryData!!)
            }
        }
    }

    /**
     * The lock is this object, so two concurrent init calls cannot interleave the settings
     * assignment and the OAuthManager setup. Calling it again replaces settings and initializes
     * OAuthManager again.
     */
    @Synchronized
    fun init(clientContext: Context,
             clientSettings: Settings) {
        settings = clientSettings
        OAuthManager.initialize(clientContext, settings.clientId)
    }

    fun isAvailable(): Boolean = OAuthManager.isKeyStoreAvailable()

    private suspend fun fetchToken(forceRefresh: Boolean,
                                   discoveryData: DiscoveryRepository.DiscoveryData?
    ): TokenResult =
        AuthRequest(AuthRequest.RequestType.TOKEN, settings, discoveryData!!, isForceRefresh = forceRefresh).let {
            // A null result from OAuthManager.token throws here and is not turned into an error
            // code.
            OAuthManager.token(it)!!
        }

    private suspend fun getDiscoveryResponse(): DiscoveryResponse =
        OAuthManager.getDiscoveryData(settings)

    /**
     * Because T is reified, its KClass can be passed to getErrorInfo together with the three error
     * fields, and the result is cast back to T. For example, toApiError calls this with T =
     * ApiError.
     */
    private inline fun <reified T : ErrorInfo> DiscoveryResponse.toTokenResult() =
        T::class.getErrorInfo(
            errorCode = this.errorCode,
            developerErrorMessage = this.developerErrorMessage,
            userErrorMessage = this.userErrorMessage
        ) as T

    private fun DiscoveryResponse.toApiError() = this.toTokenResult<ApiError>()
    private fun DiscoveryResponse.toActivationResult() = this.toTokenResult<ActivationResult>()

    /**
     * Maps errorCode and message one to one, and the message becomes the developer message. No
     * user message is carried over.
     */
    private fun TokenResult.toActivationResult() =
        ActivationResult(errorCode = this.errorCode, developerErrorMessage = this.message!!)

    private fun TokenResult.toApiError() = ApiError(errorCode = this.errorCode, developerErrorMessage = this.message!!)
}
