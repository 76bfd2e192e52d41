/*
 * ViewModelProvider factory that builds PaymentViewModel from the token request, the PostFinance
 * info and the external-web flag.
 */
package app.ui.error

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.payment.mobiletoken.MobileTokenRequest
import app.payment.postfinance.PostFinanceInfo

/**
 * A [ViewModelProvider.Factory] that provides an instance of [PaymentViewModel].
 */
class TransactionViewModelFactory(
    private val transaction: MobileTokenRequest,
    private val postFinanceInfo: PostFinanceInfo,
    private val useExternalWeb: Boolean
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Passes when PaymentViewModel can be assigned to the requested class, for example
        // ViewModel itself; any other class throws IllegalStateException before the unchecked
        // cast.
        check(modelClass.isAssignableFrom(PaymentViewModel::class.java))
        @Suppress("UNCHECKED_CAST")
        return PaymentViewModel(transaction, postFinanceInfo, useExternalWeb) as T
    }
}
