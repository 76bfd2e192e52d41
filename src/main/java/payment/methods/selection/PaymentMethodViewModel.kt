/*
 * Turns payment method types and saved methods into MethodOption rows. Each row's action writes
 * the user's choice into transactionModel and then sets refreshEvent.value to null, notifying
 * observers with no payload. Credit card types never get their own rows. withGenericCardItem adds
 * one generic card row for all of them, placed where the first card type appears in the input
 * order. The fragment observes refreshEvent and reads transactionModel afterwards.
 */
package payment.methods.selection

import android.content.Context
import androidx.lifecycle.ViewModel
import app.velravo.VelravoConfig
import app.labels.LambdaTextProvider
import app.labels.ResourceTextProvider
import app.labels.SingleEventLiveData
import app.support.resolveTitle
import ch.datatrans.payment.R
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import ch.datatrans.payment.paymentmethods.SavedPaymentMethod
import payment2.TransactionModel

internal class PaymentMethodViewModel(val transactionModel: TransactionModel) : ViewModel() {

    fun createSavedItems(context: Context, savedPaymentMethods: List<SavedPaymentMethod>): List<MethodOption> {

        // With cardsOnly set, only saved methods whose type is a credit card or uses a fake alias
        // are kept.
        return filterSavedMethods(savedPaymentMethods)
            .let { methods ->
                if (transactionModel.options.cardsOnly) {
                    methods.filter { it.type.isCreditCard || it.type.usesFakeAlias }
                } else {
                    methods
                }
            }
            .map {
                LabeledOption(
                    LambdaTextProvider(it::getDisplayTitle),
                    it.getLogo(context),
                    it.getContentDescription(context)
                ) {

                    // A saved choice records the method and sets isSaved before observers are
                    // notified.
                    transactionModel.selectedSavedMethod = it
                    transactionModel.isSaved = true

                    refreshEvent.value = null

                }
            }
    }

    /**
     * Returns its input unchanged.
     */
    fun filterSavedMethods(savedMethods: List<SavedPaymentMethod>): List<SavedPaymentMethod>{
        return savedMethods
    }

    /**
     * Every selection action sets this to null; observers then read transactionModel for the
     * choice.
     */
    val refreshEvent = SingleEventLiveData<Unit>()

    fun createPaymentItems(paymentMethods: List<PaymentMethodType>): List<MethodOption> {

        val items = mutableListOf<MethodOption>()

        // Credit card types are dropped here and represented by the single row from
        // withGenericCardItem.
        paymentMethods.filterNot { it.isCreditCard }.forEach { type ->
            if (type == PaymentMethodType.VELRAVO) {
                // Without a config, the default VelravoConfig types are listed, one row per type.
                val smsTypes = transactionModel.options.billingAddress ?: VelravoConfig()
                // Each Velravo type yields its own row, whose action sets both paymentMethodType
                // and velravoData.
                val boncards = smsTypes.velravoTypes.map { velravoType ->
                    LabeledOption(
                        ResourceTextProvider(velravoType.titleId),
                        velravoType.logo,
                        selectionAction = {

                            transactionModel.run {
                                paymentMethodType = type
                                velravoData = velravoType
                            }
                            refreshEvent.value = null
                        }
                    )
                }
                items.addAll(boncards)
            } else {

                // The title falls back to type.title when resolveTitle returns null.
                items.add(
                    LabeledOption(
                        type.resolveTitle() ?: type.title,
                        type.logo,
                        selectionAction = {
                            transactionModel.paymentMethodType = type
                            refreshEvent.value = null
                        }
                    )
                )
            }
        }
        return items
    }

    fun withGenericCardItem(paymentMethods: List<PaymentMethodType>): List<MethodOption> {
        return createPaymentItems(paymentMethods).toMutableList().also { mutable ->

            val firstCreditCard = paymentMethods.indexOfFirst { it.isCreditCard }
            // indexOfFirst returns -1 when the list has no card type, and then no generic row is
            // added.
            if (firstCreditCard >= 0) {
                // The insertion index is the number of rows built from the types before the first
                // card. For example, [A, VELRAVO with 2 types, CARD1, B] builds rows A, V1, V2, B;
                // the prefix [A, VELRAVO] builds 3 rows, so the generic row goes at index 3,
                // before B.
                mutable.add(
                    createPaymentItems(paymentMethods.take(firstCreditCard)).size,
                    LabeledOption(
                        ResourceTextProvider(transactionModel.options.paymentMethodType.labelRes),
                        R.drawable.dtpl_generic_credit_card
                    ) {
                        // The generic row always selects the first credit card type in the input
                        // list.
                        transactionModel.paymentMethodType = paymentMethods[firstCreditCard]
                        refreshEvent.value = null
                    }
                )
            }
        }
    }
}
