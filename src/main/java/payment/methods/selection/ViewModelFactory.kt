/*
 * Builds PaymentMethodViewModel instances bound to the given transaction model when a
 * ViewModelProvider asks for them; any other requested class throws IllegalStateException.
 */
package payment.methods.selection

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import payment2.TransactionModel

internal class ViewModelFactory(private val transactionModel: TransactionModel) :
    ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return when {
            modelClass.isAssignableFrom(PaymentMethodViewModel::class.java) ->
                PaymentMethodViewModel(transactionModel) as T

            else -> throw IllegalStateException("Check failed.")
        }
    }
}
