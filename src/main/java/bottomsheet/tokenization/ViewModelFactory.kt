/*
 * Lets a ViewModelProvider build TokenizationViewModel with the Application; requesting a class
 * that TokenizationViewModel cannot be assigned to makes check throw IllegalStateException.
 */
package bottomsheet.tokenization

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ViewModelFactory(private val application: Application) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        check(modelClass.isAssignableFrom(TokenizationViewModel::class.java))
        return TokenizationViewModel(application) as T
    }
}
