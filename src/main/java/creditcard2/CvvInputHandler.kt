package creditcard2

import android.text.Editable
import cardform.ExpiryFragment

class CvvInputHandler(
  val owner: ExpiryFragment
) : (Editable) -> Unit {

  /**
   * Runs on every text change; the equality check skips echoes of a value the view model already
   * holds, avoiding redundant updates.
   */
  override fun invoke(editable: Editable) {
    val viewModel = owner.viewModel

    // Store the new CVV; once it is valid, go on to the next field check or complete the form.
    if (editable.toString() != viewModel.cvvText.value) {
      editable?.let {
        viewModel.cvvModel.cvv = it.toString()
        viewModel.cvvText.value = it.toString()
        if (viewModel.cvvModel.isValid) {
          viewModel.showFieldErrors(false)
        }
      }

      viewModel.updateValidity()
    }
  }
}
