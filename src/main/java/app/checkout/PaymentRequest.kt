/*
 * Carries one payment's mobile token and optional card, exposes its own SDK settings object, and
 * keeps a callback that only setCallback can set.
 */
package app.checkout

import app.sdk.SdkWrapper
import payment.CardDetails

/**
 * One payment for the backend's mobile token, optionally with the card the user entered; its SDK
 * settings are filled in by the app's feature settings before it is started.
 */
class PaymentRequest(val mobileToken: String, val card: CardDetails?) : SdkWrapper {
    private val settings = SdkWrapper.Settings()
    var callback: PaymentCallback? = null
        private set

    override fun settings(): SdkWrapper.Settings = settings

    fun setCallback(callback: PaymentCallback) {
        this.callback = callback
    }
}
