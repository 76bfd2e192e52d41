/*
 * Builds CreditCardFlowViewModel with the given TransactionModel; check throws
 * IllegalStateException when the requested class cannot take that view model.
 */
package creditcard

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import transaction.TransactionModel

class CreditCardViewModelFactory(
    private val transactionModel: TransactionModel
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        check(modelClass.isAssignableFrom(CreditCardFlowViewModel::class.java))
        return CreditCardFlowViewModel(transactionModel) as T
    }
}
