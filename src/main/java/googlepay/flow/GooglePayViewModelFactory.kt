/*
 * Supplies the Google Pay flow view model, built around the shared transaction model.
 */
package googlepay.flow

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import transaction.TransactionModel

internal class GooglePayViewModelFactory(private val transactionModel: TransactionModel): ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Fails with IllegalStateException for any other model class, so the unchecked cast below
        // holds.
        check(modelClass.isAssignableFrom(GooglePayFlowViewModel::class.java))
        return GooglePayFlowViewModel(transactionModel) as T
    }
}
