/*
 * create builds a CardFormViewModel from the held models and flag, throwing IllegalStateException
 * unless the requested class is CardFormViewModel or a supertype.
 */
package creditcard2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class CardFormViewModelFactory(
    private val dateModel: CreditCardDateModel,
    private val cvvModel: CreditCardCvvModel,
    private val cvvRequired: Boolean
) : ViewModelProvider.Factory {

  override fun <T : ViewModel> create(
      modelClass: Class<T>
  ): T {
    check(modelClass.isAssignableFrom(CardFormViewModel::class.java))
    @Suppress("UNCHECKED_CAST")
    return CardFormViewModel(dateModel, cvvModel, cvvRequired) as T
  }
}
