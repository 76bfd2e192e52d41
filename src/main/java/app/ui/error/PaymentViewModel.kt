/*
 * Keeps a TransactionModel seeded from the token request and turns each payment step into a
 * one-shot event: routeAfterSetup picks the first screen, the selectScreen methods map a method
 * type to a PaymentScreen, and startPayment builds a web request and posts an action. The view
 * model passes itself as listener and callback into the actions it creates, so results come back
 * through onSuccess, onError, onCancel and openUrl. These forward to the optional outer listener
 * and then update the model. startPayment needs paymentMethodType set, and resultHandled changes
 * how a later cancel is handled.
 */
package app.ui.error

import androidx.lifecycle.ViewModel
import app.labels.SingleEventLiveData
import app.payment.mobiletoken.MobileTokenRequest
import app.payment.postfinance.PaymentCallback
import app.payment.postfinance.PostFinanceAction
import app.payment.postfinance.PostFinanceInfo
import app.payment.PaymentListener
import app.payment.process.WebProcess
import app.payment.process.WebProcessAction
import app.support.AppState
import app.payment2.PaymentProcessType
import app.payment2.SavedPaymentMethodFactory
import ch.datatrans.payment.exception.AuthenticationException
import ch.datatrans.payment.exception.BackendException
import ch.datatrans.payment.exception.TechnicalException
import ch.datatrans.payment.exception.TransactionException
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import payment2.Payment as Amount
import payment2.TransactionModel
import kotlin.random.Random

/**
 * Holds the payment process state and routes to the matching payment screen.
 */
internal class PaymentViewModel(transaction: MobileTokenRequest,
                       private val postFinanceInfo: PostFinanceInfo,
                       private val useExternalWeb: Boolean) : ViewModel(),
    PaymentListener,
    PaymentCallback {

    val exceptions = SingleEventLiveData<TransactionException>()
    /**
     * loading fires with no payload after the model has been updated (success, updateModel, or a
     * saved method with no screen); finished fires from hideLoading.
     */
    val loading = SingleEventLiveData<Unit>()
    val finished = SingleEventLiveData<Unit>()
    val screen = SingleEventLiveData<PaymentScreen>()
    val paymentSheet = SingleEventLiveData<WebProcess>()
    val dialogEvents = SingleEventLiveData<WebProcess>()
    val urlEvents = SingleEventLiveData<String>()

    /**
     * Set by startPayment; it is null when the payment was started from selectScreenForMethod, so
     * results are then handled only here.
     */
    private var callback: PaymentListener? = null
    /**
     * Becomes true once a selection screen has been posted; from then on onCancel no longer fires
     * finished.
     */
    private var resultHandled = false

    /**
     * Replaced as a whole by updateModel and reportException, so observers must read it after
     * those events fire.
     */
    var model = TransactionModel()

    init {
        model.mobileToken = transaction.mobileToken
        model.selectedPaymentMethod = transaction.selectedPaymentMethod
        // Only saved methods for which g() returns true are kept.
        model.savedMethods = transaction.savedPaymentMethods.filter { it.g() }
        model.savedMethod = transaction.savedMethod
        model.options = transaction.options
    }

    /**
     * [PaymentListener] implementation.
     */
    override fun onCancel() {
        // The outer listener, if any, is notified first.
        callback?.onCancel()
        // Example: a cancel before any selection screen was shown fires finished; after
        // showSelection it fires nothing here.
        if (!resultHandled) {
            hideLoading()
        }
    }

    /**
     * [PaymentListener] implementation.
     */
    override fun onError(e: Exception) {
        callback?.onError(e)
        // A BackendException supplies the merchantRef through c(); any other exception falls back
        // to the reference already in the model.
        val merchantRef = (e as? BackendException)?.c() ?: model.merchantRef
        // !! throws a NullPointerException if no payment method type was set, and every error is
        // reported wrapped in an AuthenticationException.
        exceptions.postValue(AuthenticationException(e, model.paymentMethodType!!, merchantRef))
    }

    /**
     * [PaymentListener] implementation.
     */
    override fun onSuccess(merchantRef: String?, parameters: MutableMap<String, String>) {
        callback?.onSuccess(merchantRef, parameters)
        // Velravo data goes into the saved method only when paying with Velravo.
        val velravoData = model.velravoData?.takeIf { model.paymentMethodType == PaymentMethodType.VELRAVO }
        // The saved method built from the returned parameters replaces selectedSavedMethod.
        model.selectedSavedMethod = SavedPaymentMethodFactory.createSavedPaymentMethod(parameters, velravoData)
        model.merchantRef = merchantRef

        // Fired only after the model has been updated, so observers read the new saved method and
        // merchantRef.
        loading.value = null
    }

    /**
     * [PaymentCallback] implementation.
     */
    override fun openUrl(url: String) {
        // URLs requested by the running payment process are forwarded as events.
        urlEvents.postValue(url)
    }

    fun startPayment(callback: PaymentListener?) {
        val type = model.paymentMethodType
        // check throws IllegalStateException when no type is set and smart-casts type to non-null
        // below.
        check(type != null)
        this.callback = callback
        // The external branch needs both the type's EXTERNAL_WEB_PROCESS flag and the constructor
        // flag; otherwise the in-app request path is used.
        if (type.hasFlag(PaymentProcessType.EXTERNAL_WEB_PROCESS) && useExternalWeb) {
            // With a pending action, a zero amount in its currency and merchant is used, with the
            // options' refno or a random value in 0 until Int.MAX_VALUE as a string; without one,
            // checkNotNull requires model.payment.
            val webRequest = model.pendingAction?.let {
                val refno = model.options.parameters["refno"] ?: Random.Default.nextInt(Int.MAX_VALUE).toString()
                AppState.webRequestFactory.createUrl(Amount(0, it.currencyCode, it.merchantId, refno, ""), model)
            } ?: AppState.webRequestFactory.createUrl(checkNotNull(model.payment), model)
            val webProcess = WebProcessAction(webRequest, type, this)
            dialogEvents.postValue(webProcess)
        } else {
            val webRequest = model.pendingAction?.let {
                val refno = model.options.parameters["refno"] ?: Random.Default.nextInt(Int.MAX_VALUE).toString()
                AppState.webRequestFactory.createRequest(Amount(0, it.currencyCode, it.merchantId, refno, ""), model, postFinanceInfo)
            } ?: AppState.webRequestFactory.createRequest(checkNotNull(model.payment), model, postFinanceInfo)
            // POST_FINANCE_CARD gets a PostFinanceAction; every other type gets a WebProcessAction
            // with an extra false argument.
            val nextAction = if (type == PaymentMethodType.POST_FINANCE_CARD) PostFinanceAction(webRequest, type, this) else WebProcessAction(webRequest, type, this, false)
            paymentSheet.postValue(nextAction)
        }
    }

    /**
     * Replaces the model, then fires loading so observers see the new one.
     */
    fun updateModel(model: TransactionModel) {
        this.model = model

        loading.value = null
    }

    /**
     * Replaces the model before posting, so observers of exceptions read the matching state.
     */
    fun reportException(model: TransactionModel, exception: TransactionException) {
        this.model = model

        exceptions.postValue(exception)
    }

    enum class PaymentScreen {
        PAYMENT_METHOD_ALIAS_SELECTION,
        PAYMENT_METHOD_SELECTION,
        CREDIT_CARD,
        PAYPAL,
        GOOGLE_PAY,
        SAMSUNG_PAY,
        MELRIVEL,
        KLARNA,
    }

    /**
     * Fires finished; onCancel calls it only while resultHandled is false.
     */
    fun hideLoading() {
        finished.value = null
    }

    /**
     * Marks the result handled so a later cancel leaves finished untouched.
     */
    fun showSelection() {
        resultHandled = true
        screen.postValue(PaymentScreen.PAYMENT_METHOD_SELECTION)
    }

    fun selectScreenForSavedMethod() {
        val savedMethod = checkNotNull(model.selectedSavedMethod)

        // The credit card check comes first; a type that matches no branch gets a loading event
        // instead of a screen.
        if (savedMethod.f().isCreditCard()) {
            screen.postValue(PaymentScreen.CREDIT_CARD)
        } else if (savedMethod.f() == PaymentMethodType.PAY_PAL) {
            screen.postValue(PaymentScreen.PAYPAL)
        } else if (savedMethod.f()== PaymentMethodType.GOOGLE_PAY) {
            screen.postValue(PaymentScreen.GOOGLE_PAY)
        } else if (savedMethod.f()== PaymentMethodType.SAMSUNG_PAY) {
            screen.postValue(PaymentScreen.SAMSUNG_PAY)
        } else {
            loading.value = null
        }
    }

    fun selectScreenForMethod() {
        val paymentMethod = checkNotNull(model.paymentMethodType)

        // Credit card types return early, before the when is reached.
        if (paymentMethod.isCreditCard()) {
            screen.postValue(PaymentScreen.CREDIT_CARD)
            return
        }
        when (paymentMethod) {
            PaymentMethodType.PAY_PAL -> screen.postValue(PaymentScreen.PAYPAL)
            PaymentMethodType.MELRIVEL -> screen.postValue(PaymentScreen.MELRIVEL)
            PaymentMethodType.KLARNA -> screen.postValue(PaymentScreen.KLARNA)
            PaymentMethodType.GOOGLE_PAY -> screen.postValue(PaymentScreen.GOOGLE_PAY)
            PaymentMethodType.SAMSUNG_PAY -> screen.postValue(PaymentScreen.SAMSUNG_PAY)
            else -> startPayment(null)
        }
    }

    /**
     * This function determines which screen will be shown after the setup.
     */
    fun routeAfterSetup() {
        // select velravo data if exists
        if (model.paymentMethodType == PaymentMethodType.VELRAVO) {
            // Defaults to the first Velravo type when one exists.
            model.options.billingAddress?.velravoTypes?.firstOrNull()?.let { model.velravoData = it }
        }

        // return@model only leaves this block and falls through to the TechnicalException below,
        // while a plain return leaves the whole function; checks run in order, so a saved method
        // wins over alias selection and both win over a preset method type.
        run model@{
            // report an error if there is nothing to pay with
            if (model.paymentMethods.isEmpty()) return@model

            // report an error if payment is velravo but no velravo type is available
            if (model.paymentMethodType == PaymentMethodType.VELRAVO) {
                // ?: 1 makes a missing billing address or type list count as one type, so only an
                // explicitly empty list aborts; for example, velravoTypes = [] gives 0 and reports
                // the error.
                if ((model.options.billingAddress?.velravoTypes?.size ?: 1) == 0) {
                    return@model
                }
            }

            // skip selection if there is a selected payment alias
            if (model.selectedSavedMethod != null) {
                // The saved-method screens leave resultHandled as it is.
                selectScreenForSavedMethod()
                return
            }

            // show alias selection if saved payment methods can be used
            if (model.canPayWithSavedMethods) {
                resultHandled = true
                screen.postValue(PaymentScreen.PAYMENT_METHOD_ALIAS_SELECTION)
                return
            }

            // show selection if there is more than one velravo type
            if (model.paymentMethodType == PaymentMethodType.VELRAVO) {
                // More than one Velravo type shows the selection; a missing list counts as one and
                // falls through.
                if ((model.options.billingAddress?.velravoTypes?.size ?: 1) > 1) {
                    showSelection()
                    return
                }
            }

            // skip selection if a payment method is already set
            if (model.paymentMethodType != null) {
                selectScreenForMethod()
                return
            }

            // Nothing preselected, so the user chooses from the full selection.
            showSelection()
            return
        }

        // Reached only through return@model: no payment methods, or an empty Velravo type list.
        exceptions.postValue(TechnicalException("No payment method available"))
    }
}
