/*
 * Supplies the factory that builds PaymentState around one fixed TransactionModel.
 */
package app.payment3

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import transaction.TransactionModel

internal class ViewModelFactory(
    private val transactionModel: TransactionModel
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Any class that PaymentState cannot be assigned to makes check throw
        // IllegalStateException before the unchecked cast.
        check(modelClass.isAssignableFrom(PaymentState::class.java))
        return PaymentState(transactionModel) as T
    }
}
