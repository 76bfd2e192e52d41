/*
 * Detects at runtime whether optional SDK classes are on the classpath, and checks a list of
 * payment methods against those detections. Each flag loads one marker class with initialize set
 * to false, so the class's static initializers are not run. A missing class maps to false rather
 * than propagating. The lazy delegate caches each answer, so every lookup happens at most once per
 * process.
 */
package app.support

import ch.datatrans.payment.exception.ModuleMissingException
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import ch.melrivel.payment.sdk.a_2
import com.klarna.mobile.sdk.api.payments.KlarnaPaymentView
import com.samsung.android.sdk.samsungpay.v2.SamsungPay
import com.google.android.gms.wallet.Wallet
import io.card.payment.CardIOActivity
import lib.android.paypal.com.magnessdk.MagnesSDK

object ModuleAvailability {

    /**
     * NoClassDefFoundError is caught as well because resolving CardIOActivity::class itself can
     * fail when the library is absent. The same pattern is used by every flag below.
     */
    val cardIoAvailable: Boolean by lazy {
        try {
            Class.forName(
                CardIOActivity::class.qualifiedName!!,
                false,
                CardIOActivity::class.java.classLoader
            )
            true
        } catch (e: NoClassDefFoundError) {
            false
        } catch (e: ClassNotFoundException) {
            false
        }
    }

    val melrivelAvailable: Boolean by lazy {
        try {
            Class.forName(
                a_2::class.qualifiedName!!,
                false,
                a_2::class.java.classLoader
            )
            true
        } catch (e: NoClassDefFoundError) {
            false
        } catch (e: ClassNotFoundException) {
            false
        }
    }

    val samsungPayAvailable: Boolean by lazy {
        try {
            Class.forName(
                SamsungPay::class.qualifiedName!!,
                false,
                SamsungPay::class.java.classLoader
            )
            true
        } catch (e: NoClassDefFoundError) {
            false
        } catch (e: ClassNotFoundException) {
            false
        }
    }

    val googleWalletAvailable: Boolean by lazy {
        try {
            Class.forName(
                Wallet::class.qualifiedName!!,
                false,
                Wallet::class.java.classLoader
            )
            true
        } catch (e: NoClassDefFoundError) {
            false
        } catch (e: ClassNotFoundException) {
            false
        }
    }

    val magnesAvailable: Boolean by lazy {
        try {
            Class.forName(
                MagnesSDK::class.qualifiedName!!,
                false,
                MagnesSDK::class.java.classLoader
            )
            true
        } catch (e: NoClassDefFoundError) {
            false
        } catch (e: ClassNotFoundException) {
            false
        }
    }

    val klarnaAvailable: Boolean by lazy {
        try {
            Class.forName(
                KlarnaPaymentView::class.qualifiedName!!,
                false,
                KlarnaPaymentView::class.java.classLoader
            )
            true
        } catch (e: NoClassDefFoundError) {
            false
        } catch (e: ClassNotFoundException) {
            false
        }
    }

    fun List<PaymentMethodType>.requireModulesAvailable() {
        for (requiredModule in this) {
            // Types whose isModuleAvailable is null need no module and are skipped.
            val isAvailable = requiredModule.isModuleAvailable?.invoke() ?: continue
            // Stops at the first missing module: if the list holds two types whose checks both
            // return false, only the first one is reported in the exception.
            if (!isAvailable) throw ModuleMissingException(requiredModule)
        }
    }
}
