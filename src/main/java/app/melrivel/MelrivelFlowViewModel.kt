/*
 * Drives one MELRIVEL payment. On creation it either starts a new gateway payment, storing the
 * returned transaction id and emitting the token, or runs a registration request when the model
 * already has a pending action. The override b maps each result to a success, error or dialog
 * event. Every network call goes through one of two launchers that turn SSL, connection and other
 * failures into dialog state. MelrivelFragment observes the events, and each dialog action clears
 * dialogEvent before it emits its follow-up event.
 */
package app.melrivel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.flow.error.FlowStateException
import app.labels.SingleEventLiveData
import app.support.AppState
import app.ui.error.DismissibleErrorModel
import app.ui.error.PayPalSession as ErrorModel
import app.ui.error.RetryErrorModel
import ch.datatrans.payment.R
import ch.datatrans.payment.exception.AuthenticationException
import ch.datatrans.payment.exception.BackendException
import ch.datatrans.payment.exception.MELRIVELNotInstalledException
import ch.datatrans.payment.exception.TechnicalException
import ch.datatrans.payment.exception.TransactionException
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import ch.melrivel.payment.sdk.c_2
import ch.melrivel.payment.sdk.d_2
import javax.net.ssl.SSLException
import kotlinx.coroutines.launch
import payment2.TransactionModel

/**
 * MelrivelFragment passes this instance to melrivelSdk.g and h as their d_2 argument.
 */
internal class MelrivelFlowViewModel(val transactionModel: TransactionModel) : ViewModel(), d_2 {

    val tokenEvent: SingleEventLiveData<String> = SingleEventLiveData()
    val messageEvent: SingleEventLiveData<String> = SingleEventLiveData()
    val successEvent: SingleEventLiveData<Unit?> = SingleEventLiveData()
    val errorEvent: SingleEventLiveData<Unit?> = SingleEventLiveData()
    val cancelEvent: SingleEventLiveData<Unit?> = SingleEventLiveData()
    val transactionErrorEvent: SingleEventLiveData<TransactionException> = SingleEventLiveData()
    val dialogEvent: MutableLiveData<ErrorModel?> = MutableLiveData()

    init {
        // Network work starts as soon as the view model is built, which happens the first time
        // MelrivelFragment reads melrivelViewModel while it registers its observers.
        startPayment()
    }

    private fun startPayment() {
        if (transactionModel.pendingAction == null) {
            launchNetworking {
                // A null payment throws here inside the coroutine and is caught by the generic
                // clause of launchNetworking, so it ends in handleError.
                val gatewayResponse = AppState.networking.initPayment(transactionModel.payment!!, PaymentMethodType.MELRIVEL, transactionModel.options)
                // merchantRef is set before the token is emitted, so any later error path that
                // reads transactionModel.merchantRef reports this transaction id.
                transactionModel.merchantRef = gatewayResponse.transactionId
                tokenEvent.postValue(gatewayResponse.token)
            }
        } else {
            launchNetworking { startRegistrationRequest() }
        }
    }

    override fun b(result: c_2) {
        when (result) {
            // With no pending action the payment is finished. Otherwise success still needs a
            // follow-up network step, which runs through the retry-only launcher, so a connection
            // failure there offers retry but not cancel.
            c_2.TW_B_SUCCESS -> if (transactionModel.pendingAction == null) {
                successEvent.value = null
            } else {
                launchNetworkingWithRetry(successCoroutine())
            }
            // The fragment reacts only by hiding the loading state, and no transaction error is
            // reported.
            c_2.TW_B_ERROR -> errorEvent.value = null
            // The dismiss action clears the dialog first, then reports
            // MELRIVELNotInstalledException as the transaction error.
            c_2.TW_B_APP_NOT_INSTALLED -> dialogEvent.value = DismissibleErrorModel(
                R.string.error_title_generic,
                R.string.error_message_melrivel_not_installed
            ) {
                dialogEvent.value = null
                transactionErrorEvent.value = MELRIVELNotInstalledException()
            }
            else -> handleError(
                TechnicalException(
                    "Invalid MELRIVEL error. Error code: ${result.ordinal}",
                    null,
                    PaymentMethodType.MELRIVEL,
                    transactionModel.merchantRef
                )
            )
        }
    }

    /**
     * Shows a failure dialog whose action closes it and reports the error. A TechnicalException
     * passes through unchanged, and any other exception is wrapped in AuthenticationException. The
     * wrapper takes the transactionId of a BackendException when it is non-null, and the model's
     * merchantRef otherwise.
     */
    private fun handleError(error: Exception) {
        val event = {
            dialogEvent.value = null
            val merchantRef = (error as? BackendException)?.transactionId ?: transactionModel.merchantRef
            transactionErrorEvent.value =
                if (error is TechnicalException) error else AuthenticationException(error, PaymentMethodType.MELRIVEL, merchantRef)
        }
        // A non-null selectedSavedMethod picks the registration-failed dialog, and otherwise the
        // authentication-failed one is shown.
        dialogEvent.value = if (transactionModel.selectedSavedMethod != null)
            AppState.errorDialogs.registrationFailedDialog(event)
        else
            AppState.errorDialogs.authenticationFailedDialog(event)
    }

    // Connection failures show a dialog that lets the user retry or cancel
    private fun launchNetworking(block: suspend () -> Unit) {
        // The catch order matters: SSLException and FlowStateException are handled before the
        // generic Exception clause, which would otherwise absorb them.
        viewModelScope.launch {
            try {
                block()
            } catch (e: SSLException) {
                // SSL failures get no retry here. Closing the dialog reports a TechnicalException
                // that carries the SSL message and cause.
                dialogEvent.value = AppState.errorDialogs.noSecureConnectionDialog {
                    dialogEvent.value = null
                    transactionErrorEvent.value = TechnicalException(e.message, e, PaymentMethodType.MELRIVEL, transactionModel.merchantRef)
                }
            } catch (e: FlowStateException) {
                dialogEvent.value = AppState.errorDialogs.connectionRetryDialog({
                    dialogEvent.value = null
                    // Retry launches a fresh coroutine that runs the same block again from its
                    // start.
                    launchNetworking(block)
                }) {
                    dialogEvent.value = null
                    // Cancel emits cancelEvent, which the fragment forwards to
                    // activityViewModel.resetDismiss.
                    cancelEvent.value = null
                }
            } catch (e: Exception) {
                // Every other exception, FlowRetryException included, ends in handleError.
                handleError(e)
            }
        }
    }

    // Connection failures show a dialog that only offers a retry
    private fun launchNetworkingWithRetry(block: suspend () -> Unit) {
        viewModelScope.launch {
            try {
                block()
            } catch (e: SSLException) {
                dialogEvent.value = AppState.errorDialogs.noSecureConnectionDialog {
                    dialogEvent.value = null
                    transactionErrorEvent.value = TechnicalException(e.message, e, PaymentMethodType.MELRIVEL, transactionModel.merchantRef)
                }
            } catch (e: FlowStateException) {
                // Unlike launchNetworking, this connection dialog has only a retry action, so the
                // user cannot cancel out of this step.
                dialogEvent.value = RetryErrorModel(R.string.error_title_generic, R.string.error_message_connection_retry) {
                    dialogEvent.value = null
                    launchNetworkingWithRetry(block)
                }
            } catch (e: Exception) {
                handleError(e)
            }
        }
    }

}
