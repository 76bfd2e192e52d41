/*
 * Supplies ViewModelProvider with PaymentViewModel instances built around one TransactionModel.
 */
package paypal.checkout

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import transaction.TransactionModel

class TransactionViewModelFactory(private val transactionModel: TransactionModel) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // check throws IllegalStateException unless modelClass is PaymentViewModel or a supertype
        // of it, which makes the unchecked cast below valid.
        check(modelClass.isAssignableFrom(PaymentViewModel::class.java))
        return PaymentViewModel(transactionModel) as T
    }
}
