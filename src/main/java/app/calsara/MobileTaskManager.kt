package app.calsara

import android.content.Context
import ch.sbb.spc.CalsaRaMobileSettings

object MobileTaskManager {

    // Both must be initialized and configured before starting a request
    lateinit var settings: CalsaRaMobileSettings
        private set
    lateinit var calsaRaLoginClient: CalsaRaLoginClient
        private set

    @Synchronized
    fun initialize(
        clientContext: Context,
        settings: CalsaRaMobileSettings,
        calsaRaLoginClient: CalsaRaLoginClient
    ) {
        this.calsaRaLoginClient = calsaRaLoginClient
        this.settings = settings

        CalsaRaMobileManager.getInstance()
            .init(clientContext, calsaRaLoginClient.getClientID())
    }

    fun isConfigured(): Boolean {
        return ::settings.isInitialized
    }

    fun isAvailable(): Boolean {
        return CalsaRaMobileManager.getInstance().isActivated()
    }

    suspend fun activate(): ErrorInfo {
        if (isAvailable()) {
            return ActivationResult()
        }

        val agbAlreadyAccepted =
            CalsaRaMobileManager.getInstance().showAgbIfNeeded(settings.getCalsaRaMobileAgbUrl())

        if (!agbAlreadyAccepted) {
            // No AGB accepted, return
            return ActivationResult()
        }

        val tokenResult = calsaRaLoginClient.requestToken()

        if (tokenResult.errorCode != 0) {
            return ActivationResult(tokenResult)
        }

        val finalResult = CalsaRaMobileManager.getInstance().activate(settings, tokenResult.accessToken!!)

        if (finalResult.errorCode != 0) {
            return finalResult
        }

        CalsaRaMobileManager.getInstance().startSettings(settings)

        return finalResult
    }

    suspend fun requestAccountStatus(): MobileAccountResponse {
        val tokenResult = calsaRaLoginClient.requestToken()

        if (tokenResult.errorCode != 0) {
            // Could not request token
            return MobileAccountResponse(tokenResult)
        }

        return CalsaRaMobileManager.getInstance().checkCalsaRaMobileAccountStatus(settings, tokenResult.accessToken!!, null)
    }

    suspend fun deactivate(): ActivationResult {
        CalsaRaMobileManager.getInstance().clearData()

        val tokenResult = calsaRaLoginClient.requestToken()

        val error: ErrorInfo

        if (tokenResult.errorCode != 0) {
            // Could not request token
            error = CalsaRaMobileManager.getInstance().deactivate(settings, "", true)
        } else {
            error = CalsaRaMobileManager.getInstance().deactivate(settings, tokenResult.accessToken!!, true)
        }

        return ActivationResult(error)
    }
}
