/*
 * Holds card expiry and CVV form state: LiveData fields mirror the model texts and combined
 * validity, and one-shot events signal field errors or completion. After a model changes, callers
 * must call updateValidity.
 */
package creditcard2

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.labels.SingleEventLiveData

class CardFormViewModel(
  private val dateModel: CreditCardDateModel,
  val cvvModel: CreditCardCvvModel,
  private val cvvRequired: Boolean
) : ViewModel() {
  val cvvText = MutableLiveData<String>()
  val dateText = MutableLiveData<String>()
  val isValid = MutableLiveData<Boolean>(false)
  val dateError = SingleEventLiveData<Unit>()
  val cvvError = SingleEventLiveData<Unit>()

  val completed = SingleEventLiveData<Unit>()

  init {
    cvvText.postValue(cvvModel.cvv)
    dateText.postValue(dateModel.date)
    updateValidity()
  }

  fun updateValidity() {
    val areDateAndCvvValid = dateModel.isValid and cvvModel.isValid
    isValid.postValue(areDateAndCvvValid)
  }

  fun showFieldErrors(onButtonClick: Boolean) {
    // Errors are hidden only when CVV is required and the call is not from a button click.
    val shouldShowError = !(cvvRequired && !onButtonClick)

    when {
      // Only the first invalid field, date before CVV, raises an event.
      !dateModel.isValid -> if (shouldShowError) dateError.value = null
      !cvvModel.isValid -> if (shouldShowError) cvvError.value = null
      else -> completed.value = null
    }
  }

  fun isValidDate(inputDate: CharSequence): Boolean {
    // Three characters pass if any trailing digit completes a valid date: "122" passes via "1221",
    // while "120" fails.
    if (inputDate.length == 3) {
      for (i in 0..9) {
        val dateWithWildcard = "${inputDate}$i"
        if (CreditCardDateModel(dateWithWildcard).isValid) return true
      }
      return false
    }

    return CreditCardDateModel(inputDate.toString()).isValid
  }
}
