/*
 * Holds the number step's display state as LiveData that the card number fragment observes.
 * setState is the only writer here and copies the number, length, spacing, logos, hint and
 * validity out of a CardNumberState.
 */
package cardentry

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import creditcard.CardNumberState

class CardNumberViewModel : ViewModel() {
    val number = MutableLiveData<String>()
    val numberLength = MutableLiveData<Int>()
    val numberSpaces = MutableLiveData<List<Int>>()
    val logos = MutableLiveData<List<Int>?>(null)
    val logoMessageRes = MutableLiveData<Int?>(null)
    val nextItemVisible = MutableLiveData<Boolean>(false)

    // Only changed values are pushed, so observers are not triggered needlessly.
    fun setState(numberModel: CardNumberState) {
        val cardType = numberModel.cardType
        // The number is assigned even when unchanged, so the number observer runs on every
        // setState call.
        number.value = numberModel.number
        if (numberLength.value != cardType.numberLength) {
            numberLength.value = cardType.numberLength
        }
        if (numberSpaces.value != cardType.numberSpaces) {
            numberSpaces.value = cardType.numberSpaces
        }
        if (logos.value != cardType.logos) {
            logos.value = cardType.logos
        }
        if (logoMessageRes.value != numberModel.numberHint) {
            logoMessageRes.value = numberModel.numberHint
        }
        // Also always assigned, so the menu update is re-posted on every call.
        nextItemVisible.value = numberModel.isValid()
    }
}
