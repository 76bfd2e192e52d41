/*
 * Klarna payment view callback, built with the fragment that registers it.
 */
package payment.klarna

import com.klarna.mobile.sdk.api.payments.KlarnaPaymentViewCallback

class KlarnaCallbackAdapter constructor(val fragment: KlarnaPaymentFragment) :
        KlarnaPaymentViewCallback {

}
