/*
 * Registers a new payment method in three steps. initializePaymentMethod posts a request to the
 * repository and publishes the reply on initResponses. The UI then hands that reply to
 * startPaymentTransaction, which builds and launches the payment flow. Its success callback calls
 * confirmPaymentMethodRegistration, which stores the returned paymentMethods and sets viewState to
 * Success. viewState is Loading while any step runs and null after an error or cancel, and every
 * error is also sent on userFacingExceptions.
 */
package paymentmethod.add

import android.app.Activity
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.connection.mapper.SingleEvent
import app.connection.mapper.PaymentRequestFactory
import app.data.MobservRepository
import app.features.FeatureSettingsApplier
import app.tabs.ViewModelFactory
import androidx.savedstate.SavedStateRegistryOwner
import ch.datatrans.payment.exception.TransactionException
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import ch.sbb.mobile.android.vnext.common.dto.PaymentMethodConfirmDto
import ch.sbb.mobile.android.vnext.common.dto.PaymentMethodInitDto
import ch.sbb.mobile.android.vnext.common.dto.PaymentMethodRequestDto
import ch.sbb.mobile.android.vnext.common.dto.PaymentMethodsDto
import ch.sbb.mobile.android.vnext.common.exceptions.PaymentMethodRegistrationUserFacingException
import ch.sbb.mobile.android.vnext.common.exceptions.UserFacingException
import ch.sbb.mobile.android.vnext.common.model.AllowedPaymentMethodsPerRole
import ch.sbb.mobile.android.vnext.common.state.ViewState
import payment.CardDetails
import app.checkout.PaymentCallback
import app.checkout.PaymentLauncher
import app.checkout.PaymentResult
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class PaymentMethodRegistrationViewModel(
    private val savedStateHandle: SavedStateHandle,
    val allowedPaymentMethodTypes: AllowedPaymentMethodsPerRole,
    private val mobservRepository: MobservRepository,
) : ViewModel() {

    companion object {
        private const val KEY_ROLE_ID = "KEY_ROLE_ID"
    }

    /**
     * Holds the list returned by the last successful confirm; it stays null until then.
     */
    var paymentMethods: PaymentMethodsDto? = null
    /**
     * Kept in the SavedStateHandle rather than a field so it survives process recreation; it is
     * read afresh on every access and passed, possibly null, to both repository calls.
     */
    var roleId: String?
        get() = savedStateHandle[KEY_ROLE_ID]
        set(value) {
            savedStateHandle[KEY_ROLE_ID] = value
        }

    /**
     * The last launched init and confirm jobs are kept so a repeated call cancels the earlier
     * request instead of running both.
     */
    private var initJob: Job? = null
    private var confirmJob: Job? = null
    private val mutableViewState = MutableStateFlow<ViewState?>(null)
    val viewState: StateFlow<ViewState?> = mutableViewState.asStateFlow()
    /**
     * Errors from init, from confirm and from the payment callback all go through this one
     * channel.
     */
    private val userFacingExceptionChannel = SingleEvent<UserFacingException>(buffered = true)
    val userFacingExceptions: Flow<UserFacingException> = userFacingExceptionChannel.flow
    private val initResponseChannel = SingleEvent<PaymentMethodInitDto>()
    val initResponses: Flow<PaymentMethodInitDto> = initResponseChannel.flow

    /**
     * Called only from the payment success callback. viewState is still Loading from
     * startPaymentTransaction until this sets Success or clears it.
     */
    private fun confirmPaymentMethodRegistration(identifier: String, datatransTransactionId: String, processId: String) {
        confirmJob?.cancel()
        confirmJob = viewModelScope.launch (Dispatchers.IO) {
            try {
                val confirmRequest = PaymentMethodConfirmDto(
                    datatransTransactionId = datatransTransactionId,
                    processId = processId
                )

                // The identifier and processId come from the init response, and the transaction ID
                // comes from the payment result.
                paymentMethods = mobservRepository.postUserPaymentMethodsConfirm(confirmRequest, identifier, roleId)
                mutableViewState.value = ViewState.Success
            } catch (e: Exception) {
                userFacingExceptionChannel.emit(UserFacingException.FACTORY.fromThrowable(e))
                mutableViewState.value = null
            }
        }
    }

    fun initializePaymentMethod(paymentMethodType: PaymentMethodType) {
        val paymentRequest = PaymentMethodRequestDto(paymentMethodType.identifier)
        // Loading is set before the coroutine starts so the UI reacts at once. On success it stays
        // Loading, because the next step is startPaymentTransaction.
        mutableViewState.value = ViewState.Loading()
        initJob?.cancel()
        initJob = viewModelScope.launch (Dispatchers.IO) {
            try {
                val initializationResponse = mobservRepository.postUserPaymentMethods(paymentRequest,roleId)
                initResponseChannel.emit(initializationResponse)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                userFacingExceptionChannel.emit(UserFacingException.FACTORY.fromThrowable(e))
                mutableViewState.value = null
            }
        }
    }

    /**
     * card is optional and passed with the init response's mobileToken to build the request;
     * passing it is the only difference between card and non-card flows here.
     */
    fun startPaymentTransaction(activity: Activity, initResponse: PaymentMethodInitDto, card: CardDetails? = null) {
        mutableViewState.value = ViewState.Loading()
        val transactionBuilder = PaymentRequestFactory.createRequest(initResponse.mobileToken, card)
        // Settings are applied to the builder before the callback is set and the payment is
        // launched.
        FeatureSettingsApplier.applyFeatureSettings(transactionBuilder, activity)
        transactionBuilder.setCallback(
            object : PaymentCallback {
                override fun onSuccess(result: PaymentResult) {
                    confirmPaymentMethodRegistration(
                        initResponse.identifier,
                        result.transactionId,
                        initResponse.processId
                    )
                }

                override fun onError(exception: TransactionException) {
                    // Payment errors are mapped with the registration-specific factory, not the
                    // generic one used for repository errors.
                    userFacingExceptionChannel.emit(PaymentMethodRegistrationUserFacingException.create(exception))
                    mutableViewState.value = null
                }

                // Cancelling only clears the state and emits no error.
                override fun onCancel() {
                    mutableViewState.value = null
                }
            }
        )
        // Launched last, after the callback is attached, so every outcome reaches the callbacks
        // above.
        PaymentLauncher.start(activity, transactionBuilder)
    }

    class Factory(
        savedStateRegistryOwner: SavedStateRegistryOwner,
        private val allowedPaymentMethod: AllowedPaymentMethodsPerRole,
        private val mobservRepository: MobservRepository,
    ) : ViewModelFactory<PaymentMethodRegistrationViewModel>(savedStateRegistryOwner) {

        /**
         * The SavedStateHandle comes from the owner given to the base factory, which is what lets
         * roleId be restored.
         */
        override fun createViewModel(savedStateHandle: SavedStateHandle): PaymentMethodRegistrationViewModel {
            return PaymentMethodRegistrationViewModel(
                savedStateHandle = savedStateHandle,
                allowedPaymentMethodTypes = allowedPaymentMethod,
                mobservRepository = mobservRepository
            )
        }
    }

}
