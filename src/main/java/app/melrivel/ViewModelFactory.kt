package app.melrivel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import payment2.TransactionModel

internal class ViewModelFactory(private val transactionModel: TransactionModel) : ViewModelProvider.Factory {
    /**
     * Only MelrivelFlowViewModel, or a type it can be assigned to, is built; any other class throws
     * IllegalStateException.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return if (modelClass.isAssignableFrom(MelrivelFlowViewModel::class.java)) {
            MelrivelFlowViewModel(transactionModel) as T
        } else {
            throw IllegalStateException(
                "Check failed.")
        }
    }
}
