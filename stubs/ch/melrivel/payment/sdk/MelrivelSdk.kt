// Stand-in for the mobile-payment app's SDK ch.melrivel.payment.sdk (not served, deps.md 2.2), under the
// names the app imports. It opens no app: every call answers [a_2.result], an error (unpaid) unless a
// test sets another result.
@file:JvmName("MelrivelSdkStandIn")
package ch.melrivel.payment.sdk

import android.app.Activity

/** The outcome the payment app reports. */
enum class c_2 { TW_B_SUCCESS, TW_B_ERROR, TW_B_APP_NOT_INSTALLED }

/** Receives the payment app's outcome. */
interface d_2 {
    fun b(result: c_2)
}

class a_2 {
    /** Starts a registration or payment with the token. */
    fun g(token: String, listener: d_2, activity: Activity) = listener.b(result)

    /** Opens the payment app with the message. */
    fun h(message: String, listener: d_2, activity: Activity) = listener.b(result)

    companion object {
        @JvmStatic
        var result: c_2 = c_2.TW_B_ERROR
    }
}
