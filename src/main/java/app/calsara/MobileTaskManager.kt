/*
 * Drives activation, status checks and deactivation of the mobile service by pairing a login token
 * with the stored settings and handing both to CalsaRaMobileManager. initialize must run first;
 * every suspend method reads the lateinit fields and throws if they are unset.
 */
package app.calsara

import android.content.Context
import ch.sbb.spc.CalsaRaMobileSettings

object MobileTaskManager {

    // Both must be initialized and configured before starting a request
    lateinit var settings: CalsaRaMobileSettings
        private set
    lateinit var calsaRaLoginClient: CalsaRaLoginClient2
        private set

    @Synchronized
    fun initialize(
        clientContext: Context,
        settings: CalsaRaMobileSettings,
        calsaRaLoginClient: CalsaRaLoginClient2
    ) {
        // The client is set before settings, so once isConfigured sees settings, the client is
        // already assigned.
        this.calsaRaLoginClient = calsaRaLoginClient
        this.settings = settings

        CalsaRaMobileManager.instance
            .init(clientContext, calsaRaLoginClient.clientID)
    }

    fun isConfigured(): Boolean {
        return ::settings.isInitialized
    }

    fun isAvailable(): Boolean {
        return CalsaRaMobileManager.instance.isActivated()
    }

    /**
     * Returns an empty ActivationResult both when already activated and when the AGB is not
     * accepted; settings are started only after a token and a successful activate.
     */
    suspend fun activate(): ErrorInfo {
        if (isAvailable()) {
            return ActivationResult()
        }

        val agbAlreadyAccepted =
            CalsaRaMobileManager.instance.showAgbIfNeeded(settings.calsaRaMobileAgbUrl)

        if (!agbAlreadyAccepted) {
            // No AGB accepted, return
            return ActivationResult()
        }

        val tokenResult = calsaRaLoginClient.requestToken()

        if (tokenResult.errorCode != 0) {
            return ActivationResult(tokenResult)
        }

        // Relies on a zero errorCode always coming with a non-null accessToken; otherwise the !!
        // throws.
        val finalResult = CalsaRaMobileManager.instance.activate(settings, tokenResult.accessToken!!)

        if (finalResult.errorCode != 0) {
            return finalResult
        }

        CalsaRaMobileManager.instance.startSettings(settings)

        return finalResult
    }

    suspend fun requestAccountStatus(): MobileAccountResponse {
        val tokenResult = calsaRaLoginClient.requestToken()

        if (tokenResult.errorCode != 0) {
            // Could not request token
            return MobileAccountResponse(tokenResult)
        }

        return CalsaRaMobileManager.instance.checkCalsaRaMobileAccountStatus(settings, tokenResult.accessToken!!, null)
    }

    suspend fun deactivate(): ActivationResult {
        // Local data is cleared before and regardless of the token request, and the remote
        // deactivate still runs without a token, receiving an empty string in its place.
        CalsaRaMobileManager.instance.clearData()

        val tokenResult = calsaRaLoginClient.requestToken()

        val error: ErrorInfo

        if (tokenResult.errorCode != 0) {
            // Could not request token
            error = CalsaRaMobileManager.instance.deactivate(settings, "", true)
        } else {
            error = CalsaRaMobileManager.instance.deactivate(settings, tokenResult.accessToken!!, true)
        }

        return ActivationResult(error)
    }
}
