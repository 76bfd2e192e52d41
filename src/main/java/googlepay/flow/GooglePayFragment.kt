/*
 * Runs a Google Pay payment for the transaction held by the flow view model. Observers on that
 * view model open the Wallet payment sheet. The sheet's result comes back through
 * onActivityResult, which extracts the token or reports an error to the view model. Later events
 * start the payment, forward exceptions, keep the activity's session current and signal
 * completion. The activity view model sees the fragment as active from onActivityCreated until
 * onDestroy.
 */
package googlepay.flow

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import ch.datatrans.payment.exception.TransactionException
import com.google.android.gms.wallet.AutoResolveHelper
import com.google.android.gms.wallet.PaymentData
import com.google.android.gms.wallet.PaymentDataRequest
import com.google.android.gms.wallet.Wallet
import com.google.android.gms.wallet.WalletConstants
import payment.ActivityViewModel
import app.ui.error.PayPalSession
import payment.PaymentViewModel
import org.json.JSONException
import org.json.JSONObject

internal class GooglePayFragment : Fragment() {
    private val activityViewModel: ActivityViewModel by activityViewModels()
    private val paymentViewModel: PaymentViewModel by activityViewModels()

    /**
     * The factory runs on first access of walletViewModel, so transactionModelProvider.get() is
     * called then and not at construction.
     */
    private val walletViewModel by viewModels<GooglePayFlowViewModel> {
        GooglePayViewModelFactory(paymentViewModel.transactionModelProvider.get())
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This is paired with setFragmentActive(false) in onDestroy.
        activityViewModel.setFragmentActive(true)
        // Observers use the fragment itself as owner, so they stay registered until the fragment
        // is destroyed.
        observeViewModels()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Only results carrying PAYMENT_REQUEST_CODE are handled here; any other request code
            // goes to super.
            PAYMENT_REQUEST_CODE -> when (resultCode) {
                Activity.RESULT_OK -> {
                    // A null intent gives a null paymentData and so a null token, which ends in
                    // onPaymentError.
                    val paymentData = data?.let { PaymentData.getFromIntent(it) }
                    val token = paymentData?.let {
                        val json = paymentData.toJson()
                        try {
                            // The token is read at paymentMethodData.tokenizationData.token; a
                            // missing key throws JSONException, which yields a null token.
                            val paymentMethodData = JSONObject(json)
                                .getJSONObject("paymentMethodData")
                            paymentMethodData.getJSONObject("tokenizationData")
                                .getString("token")
                        } catch (e: JSONException) {
                            e.printStackTrace()
                            null
                        }
                    }
                    if (token != null) {
                        // The token is stored on the view model before startWalletRequest is
                        // called.
                        walletViewModel.token = token
                        walletViewModel.startWalletRequest()
                    } else {
                        walletViewModel.onPaymentError()
                    }
                }
                Activity.RESULT_CANCELED -> {
                    // A cancel sets paymentDone to Unit instead of reporting an error.
                    // onPaymentDone takes a non-null Unit parameter, so the observer always
                    // receives a non-null value.
                    walletViewModel.paymentDone.value = Unit
                }
                AutoResolveHelper.RESULT_ERROR -> {
                    val status = AutoResolveHelper.getStatusFromIntent(data)
                    // When no status can be read from the intent, -1 is passed as the status code.
                    walletViewModel.onPaymentError(statusCode = status?.statusCode ?: -1)
                }
                else -> error("Unexpected result from Google Pay request received")
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        activityViewModel.setFragmentActive(false)
    }

    @SuppressLint("FragmentLiveDataObserve")
    fun observeViewModels() {
        // Each LiveData feeds exactly one handler method below.
        walletViewModel.paymentRequest.observe(this) { onPaymentRequest(it) }
        walletViewModel.paymentStart.observe(this) { onPaymentStart(it) }
        walletViewModel.paymentDone.observe(this) { onPaymentDone(it) }
        walletViewModel.transactionException.observe(this) { onTransactionException(it) }
        walletViewModel.paymentState.observe(this) { onPaymentState(it) }
    }


    fun onTransactionException(e: TransactionException) {
        paymentViewModel.handleTransactionException(walletViewModel.transactionModel, e)
    }

    fun onPaymentRequest(request: PaymentDataRequest) {
        val config = walletViewModel.transactionModel.paymentConfig
        // Google Pay settings must be present
        config.googlePay!!

        // The sheet's outcome returns with PAYMENT_REQUEST_CODE, the code onActivityResult
        // matches.
        AutoResolveHelper.resolveTask(
            Wallet.getPaymentsClient(
                requireContext(),
                Wallet.WalletOptions.Builder()
                    .setEnvironment(
                        if (config.isTestMode) {
                            WalletConstants.ENVIRONMENT_TEST
                        } else {
                            WalletConstants.ENVIRONMENT_PRODUCTION
                        }
                    ).build()
            ).loadPaymentData(request), requireActivity(),
            PAYMENT_REQUEST_CODE
        )
    }

    fun onPaymentState(session: PayPalSession?) {
        // A null session clears the stored session instead of setting one.
        if (session != null) {
            activityViewModel.setPayPalSession(session)
        } else {
            activityViewModel.clearPayPalSession()
        }
    }

    fun onPaymentStart(unit: Unit) {
        paymentViewModel.startPayment(walletViewModel.transactionModel)
    }

    fun onPaymentDone(unit: Unit) {
        activityViewModel.onPaymentDone()
    }

    companion object {
        const val PAYMENT_REQUEST_CODE = 3333
    }
}
