// Stand-in for the payment SDK's card tokenization view model (SDK not served, deps.md 2.2): no card is
// sent to a tokenization server, so no token (result) is ever set; loading, result and error are the
// states its actions clear and set.
package bottomsheet.tokenization

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import ch.datatrans.payment.exception.PCIPTokenizationRequestException

class TokenizationViewModel(application: Application) : AndroidViewModel(application) {
    val loading = MutableLiveData<Boolean?>()
    val result = MutableLiveData<String?>()
    val error = MutableLiveData<PCIPTokenizationRequestException?>()

    suspend fun resetTokenization() {
        loading.value = null
        result.value = null
    }
}
