/*
 * Loads the initial transaction from the API as soon as the view model is built. It copies the
 * response's settings, customer, Intrum, SwissPass, shipping and payment-method data into the
 * shared TransactionModel. start runs startRequest in viewModelScope and posts loading around it.
 * On success, successEvent carries the filled model. Each failure type instead becomes a
 * DialogState in state, whose actions are StartReference, ClearResults, ReportSslError,
 * ReportModuleMissing and ReportTechnicalError; these call back into this view model's public
 * fields. Payment methods from the response are filtered against local sources that report
 * themselves unavailable.
 */
package initialtransaction

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import ch.datatrans.payment.R
import ch.datatrans.payment.exception.ModuleMissingException
import ch.datatrans.payment.exception.TransactionException
import ch.datatrans.payment.paymentmethods.PaymentMethodType

import common.Dependencies
import common.ModuleMissingMessage
import common.PaymentMethodRegistry
import common.getBooleanOrNull
import common.getIntOrNull
import common.getStringOrNull

import core.lib.net.exceptions.ConnectionException

import dialog.DialogState
import dialog.MessageDialogState

import javax.net.ssl.SSLException

import kotlinx.coroutines.launch

import app.labels.SingleEventLiveData

import model.AdditionalOptions
import model.Address
import model.BirthDate
import model.CustomerInfo
import model.IntrumOptions
import model.ShippingInfo
import model.SwissPassOptions
import model.TransactionModel

import app.xmlrequest.MobileTransactionCall

import app.payment2.PaymentMethodSource

internal class InitialTransactionViewModel(
    application: Application,
    private val transactionModel: TransactionModel
) : AndroidViewModel(application) {

    /**
     * Holds the dialog to show. The catch branches in start set it with setValue, which must run
     * on the main thread; viewModelScope resumes on the main dispatcher, so this holds.
     */
    val state: MutableLiveData<DialogState?> = MutableLiveData()
    /**
     * Receives the exception from the dialog actions: a ModuleMissingException as is, or an SSL or
     * other failure wrapped in TechnicalException.
     */
    val errorEvent = SingleEventLiveData<TransactionException>()
    val closeEvent = SingleEventLiveData<Unit>()
    val successEvent = SingleEventLiveData<TransactionModel>()
    /**
     * Posted true when start begins and false after startRequest returns without throwing.
     */
    val loading = SingleEventLiveData<Boolean>()
    /**
     * Built on the first access of value, which happens in startRequest. Lazy runs the block once,
     * so the source types are registered with PaymentMethodRegistry a single time even when start
     * is retried.
     */
    private val paymentMethods: Lazy<List<PaymentMethodSource>> = lazy {
        val paymentMethods = listOfNotNull<PaymentMethodSource>(null, null)

        PaymentMethodRegistry.register(paymentMethods.map { it.paymentMethodType })

        paymentMethods
    }

    /**
     * Constructing the view model starts the request at once, so the factory's create call is
     * enough to begin loading.
     */
    init {
        start()
    }

    /**
     * Shows the SSL error dialog; its action ReportSslError hands the exception on as a
     * TechnicalException.
     */
    private fun reportSslError(error: SSLException) {
        state.setValue(
            Dependencies.dialogs.sslError(ReportSslError(this, error))
        )
    }

    /**
     * Catches run from most to least specific, and the final Exception branch takes anything not
     * matched above. Calling start again, as StartReference does, launches a fresh request.
     */
    @Suppress("TooGenericExceptionCaught")
    fun start() {
        loading.postValue(true)

        viewModelScope.launch {
            try {
                startRequest()
                loading.postValue(false)
            } catch (e: SSLException) {
                reportSslError(e)
            } catch (e: ConnectionException) {
                // StartReference reruns start; ClearResults is passed as the dialog's second
                // action.
                state.setValue(
                    Dependencies.dialogs.connectionError(
                        StartReference(this@InitialTransactionViewModel),
                        ClearResults(this@InitialTransactionViewModel)
                    )
                )
            } catch (e: ModuleMissingException) {
                // The dismiss action forwards this same exception to errorEvent, and the dialog
                // message names its paymentMethodType.
                val dismissAction = ReportModuleMissing(this@InitialTransactionViewModel, e)

                state.setValue(
                    MessageDialogState(
                        R.string.error_title_generic,
                        ModuleMissingMessage(e.paymentMethodType),
                        dismissAction
                    )
                )
            } catch (e: Exception) {
                state.setValue(
                    Dependencies.dialogs.technicalError(ReportTechnicalError(this@InitialTransactionViewModel, e))
                )
            }
        }
    }

    /**
     * Fetches the transaction, fills transactionModel and posts successEvent. Any exception thrown
     * here propagates to the catch branches in start.
     */
    suspend fun startRequest() {
        // request the transaction and parse the JSON response

        val initialTransactionRequest = PaymentMethodsResult(
            Dependencies.apiClient().run {
                execute(
                    MobileTransactionCall(this, transactionModel.transactionId(), transactionModel.authToken),
                    "Unable to request initial transaction request."
                )
            }
        )

        // Types of local sources whose isAvailable is false. For example, sources for types A
        // (available) and B (not available) give [B], and B is then kept out of every method list
        // set below.
        val unavailablePaymentMethods = paymentMethods.value.mapNotNull { source ->
            if (source.isAvailable()) null else source.paymentMethodType
        }

        // set values in transactionModel
        with(transactionModel) {
            options.settings = initialTransactionRequest.settings.value
            // Falls back to false when getBooleanOrNull returns null, so useAlias is always
            // assigned.
            options.useAlias = initialTransactionRequest.json.getBooleanOrNull("useAlias") ?: false
            options.optionFlag = initialTransactionRequest.optionFlag.value

            // Unlike the easy* fields below, language is only overwritten when the response has a
            // value, so an earlier value survives a missing key.
            initialTransactionRequest.json.getStringOrNull("language")?.let {
                options.language = it
            }

            // the reference number is read from the JSON unless one is already set
            if (!initialTransactionRequest.isAliasRequest.value &&
                !options.merchantProperties.containsKey("refno") && initialTransactionRequest.json.has("refno")
            ) {
                // Reached only for non-alias requests where the key exists, so getString is never
                // called for a missing refno.
                options.merchantProperties["refno"] = initialTransactionRequest.json.getString("refno")
            }

            // These four fields are assigned even when the value is null, replacing any earlier
            // value.
            options.easyDescription = initialTransactionRequest.json.getStringOrNull("easyDescription")
            options.easyPaymentInfo = initialTransactionRequest.json.getStringOrNull("easyPaymentInfo")
            options.easyTitle = initialTransactionRequest.json.getStringOrNull("easyTitle")
            options.paysafecardMerchantClientId =
                initialTransactionRequest.json.getStringOrNull("paysafecardMerchantClientId")

            // Inside this block, unqualified has and get*OrNull calls read the response JSON.
            initialTransactionRequest.json.run {
                // Brings Address's fromJson into scope for the customer details.
                with(Address) {
                    val uppCustomer = fromJson(initialTransactionRequest.json, "uppCustomer")

                    val birthdateString = getStringOrNull("uppCustomerBirthDate")

                    // The birth date is wrapped in BirthDate only when the string is present; the
                    // other fields stay null when missing.
                    options.customer = CustomerInfo(
                        uppCustomerDetails = uppCustomer,
                        uppCustomerBirthDate = birthdateString?.run { BirthDate(this) },
                        uppCustomerCellPhone = getStringOrNull("uppCustomerCellPhone"),
                        uppCustomerCompanyRegisterNumber = getStringOrNull("uppCustomerCompanyRegisterNumber"),
                        uppCustomerEmail = getStringOrNull("uppCustomerEmail"),
                        uppCustomerFax = getStringOrNull("uppCustomerFax"),
                        uppCustomerGender = getStringOrNull("uppCustomerGender"),
                        uppCustomerId = getStringOrNull("uppCustomerId"),
                        uppCustomerIpAddress = getStringOrNull("uppCustomerIpAddress"),
                        uppCustomerLanguage = getStringOrNull("uppCustomerLanguage"),
                        uppCustomerMobile = getStringOrNull("uppCustomerMobile"),
                        uppCustomerPhone = getStringOrNull("uppCustomerPhone"),
                        uppCustomerType = getStringOrNull("uppCustomerType")
                    )
                }

                // True if the JSON has at least one IntrumOptions key; any stops at the first
                // match.
                val hasSubtypeData = IntrumOptions.Companion.Key.values().any {
                    has(it.key)
                }

                // When no such key exists, intrum is set to null, clearing any earlier value.
                options.intrum = if (hasSubtypeData) {
                    IntrumOptions(
                        intrumSubTransactionType = getStringOrNull("sub_pmethod"),
                        intrumCustomerEmailConfirmed = getBooleanOrNull("intrumCustomerEmailConfirmed"),
                        intrumCustomerInfo1 = getStringOrNull("intrumCustomerInfo1"),
                        intrumCustomerInfo2 = getStringOrNull("intrumCustomerInfo2"),
                        intrumDeliveryMethod = getStringOrNull("intrumDeliveryMethod"),
                        intrumDeviceFingerprintId = getStringOrNull("intrumDeviceFingerprintId"),
                        intrumPaperInvoice = getBooleanOrNull("intrumPaperInvoice"),
                        intrumRepaymentType = getIntOrNull("intrumRepaymentType"),
                        intrumRiskOwner = getStringOrNull("intrumRiskOwner"),
                        intrumSiteID = getStringOrNull("intrumSiteID"),
                        intrumVerifiedDocument1Type = getStringOrNull("intrumVerifiedDocument1Type"),
                        intrumVerifiedDocument1Number = getStringOrNull("intrumVerifiedDocument1Number"),
                        intrumVerifiedDocument1Issuer = getStringOrNull("intrumVerifiedDocument1Issuer"),
                        intrumCustomData = IntrumOptions.readList(this, "intrumCustomData", 10),
                        intrumFirstRateAmount = getIntOrNull("intrumFirstRateAmount")
                    )
                } else {
                    null
                }

                // CalsaRa needs both card and zip; either one missing gives null.
                options.calsaRa = getStringOrNull("calsaraCard")?.let { calsaraCardId ->
                    val calsaraZip = getStringOrNull("calsaraZip")

                    if (calsaraZip != null) {
                        SwissPassOptions(calsaraCardId, calsaraZip)
                    } else {
                        null
                    }
                }

                with(AdditionalOptions) {
                    options.additionalOptions = fromJson(initialTransactionRequest.json)
                }

                // ShippingInfo is null only when all three parts are absent. For example, a
                // response with just uppTaxAmount still gives a ShippingInfo with that amount, the
                // empty billing address and a null uppShipping.
                options.shippingInfo = with(ShippingInfo) {
                    val billingAddress = parseBillingAddress(initialTransactionRequest.json)
                    val uppShippingInfo = Address.fromJson(initialTransactionRequest.json, "uppShipping")
                    val uppTaxAmount = getStringOrNull("uppTaxAmount")

                    if (billingAddress.isEmpty() && uppShippingInfo == null && uppTaxAmount == null) {
                        null
                    } else {
                        ShippingInfo(
                            billingAddress = billingAddress,
                            uppShipping = uppShippingInfo,
                            uppTaxAmount = uppTaxAmount
                        )
                    }
                }
            }

            // Normal payments take their methods from prepareSavedMethods; alias requests keep only
            // methods with alias support that are available.
            if (!initialTransactionRequest.isAliasRequest.value) {
                prepareSavedMethods(initialTransactionRequest, unavailablePaymentMethods)
            } else {
                // Alias requests take transactionConfig from the response and skip
                // prepareSavedMethods, so aliasInfo and the saved-method selection are left
                // untouched.
                transactionConfig = initialTransactionRequest.transactionConfig.value

                val paymentMethods = initialTransactionRequest.paymentMethods().filter { pmt ->
                    pmt.hasAliasSupport() && pmt !in unavailablePaymentMethods
                }

                setPaymentMethods(paymentMethods)
            }

            // Runs after either branch, so saved methods of an unavailable type are dropped in
            // both cases.
            savedPaymentMethods = savedPaymentMethods.filter { it.paymentMethodType !in unavailablePaymentMethods }

            // Posted from inside startRequest, so it is queued before start posts loading false.
            successEvent.postValue(transactionModel)
        }
    }

    /**
     * Non-alias path: stores aliasInfo, then either keeps the single preset saved method, or
     * offers the filtered response methods and selects the response's saved method.
     */
    fun prepareSavedMethods(
        result: PaymentMethodsResult,
        unavailablePaymentMethods: Collection<PaymentMethodType>
    ) {
        transactionModel.aliasInfo = result.aliasInfo.value

        // The let block ends in an assignment and yields Unit, never null, so the run branch below
        // only runs when savedPaymentMethod is null. This branch uses the preset method as given,
        // without the availability filter.
        transactionModel.savedPaymentMethod?.let { singleSavedPaymentMethod ->
            // a saved payment method is already set: only its type is offered
            with(transactionModel) {
                selectSavedPaymentMethod(singleSavedPaymentMethod)
                setPaymentMethods(listOf(singleSavedPaymentMethod.paymentMethodType))

                hasSavedPaymentMethod = true
            }
        } ?: run {
            transactionModel.run {
                val paymentMethods = result.paymentMethods().filter { pmt ->
                    pmt !in unavailablePaymentMethods
                }
                setPaymentMethods(paymentMethods)

                // selectSavedPaymentMethod also receives null when the response has no saved
                // method, and hasSavedPaymentMethod mirrors that.
                selectSavedPaymentMethod(result.savedPaymentMethod.value)
                hasSavedPaymentMethod = result.savedPaymentMethod.value != null
            }
        }
    }
}
