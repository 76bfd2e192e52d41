// Stand-in for the Klarna SDK's payment view (com.klarna.mobile:sdk, not served, deps.md 2.2): it shows
// nothing and authorizes nothing; authorize() answers "not approved" unless a test sets [approve].
package com.klarna.mobile.sdk.api.payments

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class KlarnaPaymentView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val callbacks = mutableListOf<KlarnaPaymentViewCallback>()
    var category: String? = null
        private set

    fun setCategory(category: String?) {
        this.category = category
    }

    fun registerPaymentViewCallback(callback: KlarnaPaymentViewCallback) {
        callbacks += callback
    }

    /**
     * Nothing is loaded and no callback is told, unlike the real view, which reports to its
     * callbacks when initialization ends.
     */
    fun initialize(clientToken: String, returnUrl: String?) {}

    fun authorize(autoFinalize: Boolean, sessionData: String?) {
        val token = if (approve) "klarna-auth-token" else null
        callbacks.forEach { it.onAuthorized(this, approve, token, if (approve) !autoFinalize else null) }
    }

    companion object {
        @JvmStatic
        var approve = false
    }
}

/** Receives the payment view's results. */
interface KlarnaPaymentViewCallback {
    fun onAuthorized(view: KlarnaPaymentView, approved: Boolean, authToken: String?, finalizeRequired: Boolean?) {}
}
