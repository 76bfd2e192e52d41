/*
 * Creates InitialTransactionViewModel from the stored application and transactionModel. check
 * throws IllegalStateException when the requested class cannot hold an
 * InitialTransactionViewModel, and that check is what backs the unchecked cast to T.
 */
package initialtransaction

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import model.TransactionModel

internal class ViewModelFactory(
    private val application: Application,
    private val transactionModel: TransactionModel
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        check(modelClass.isAssignableFrom(InitialTransactionViewModel::class.java))
        return InitialTransactionViewModel(application, transactionModel) as T
    }
}
