/*
 * Holds the LiveData for card types, label text and the chosen card, shared between a host and the
 * PaymentFormFragment it contains.
 */
package creditcard

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.labels.LabelProvider
import payment.CardDetails
import ch.datatrans.payment.paymentmethods.PaymentMethodType

class CardSelectionViewModel : ViewModel() {
    val cardTypes = MutableLiveData<List<PaymentMethodType>>()
    val textInput = MutableLiveData<LabelProvider>()
    val selectedCard = MutableLiveData<CardDetails>()
}
