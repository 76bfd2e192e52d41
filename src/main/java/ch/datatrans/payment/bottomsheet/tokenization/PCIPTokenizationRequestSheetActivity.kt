/*
 * Runs a bottom sheet that collects card details to register a payment method and then asks
 * TokenizationViewModel for a tokenization. onCreate passes each of the token view model's
 * LiveData, paired with a handler, to h, then fills CardSelectionViewModel with the registration
 * methods and the confirm label. Card details coming back from the sheet are stored on the token
 * view model before the request starts. An error, a received tokenization id, or a hide event with
 * no fragment attached each finish the activity, while a show event opens a new
 * PaymentFormFragment.
 */
package ch.datatrans.payment.bottomsheet.tokenization

import android.content.Context
import android.os.Build
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelLazy
import app.core.ui.sheet.BaseSheetActivity
import app.labels.ResourceTextProvider
import app.schema.MigrationHolder
import creditcard.CardSelectionViewModel
import creditcard.PaymentFormFragment
import ch.datatrans.payment.R
import ch.datatrans.payment.exception.PCIPTokenizationRequestException
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import enableLocationComponent.PayPalSession
import listener.showDialog
import payment.CardDetails
import bottomsheet.tokenization.TokenizationViewModel
import bottomsheet.tokenization.ViewModelFactory

class PCIPTokenizationRequestSheetActivity : BaseSheetActivity() {

    companion object

    /**
     * Built by ViewModelFactory from the application and kept in this activity's viewModelStore,
     * so the same instance is reused across configuration changes.
     */
    private val tokenViewModel: TokenizationViewModel by ViewModelLazy(
        TokenizationViewModel::class,
        { viewModelStore },
        { ViewModelFactory(application) }
    )
    private val sheetViewModel: CardSelectionViewModel by ViewModelLazy(
        CardSelectionViewModel::class,
        { viewModelStore },
        { defaultViewModelProviderFactory }
    )

    override fun onCancel() {
        MigrationHolder.instance.getMigration()
        finish()
    }

    /**
     * The token view model decides dismissal; a null canDismiss makes the !! throw, so it must be
     * set before the sheet asks.
     */
    override fun canDismiss(): Boolean = tokenViewModel.canDismiss!!

    private fun populateCards() {
        // The registration methods become the selectable payment types, and the confirm button
        // shows the registration label.
        val cards: List<PaymentMethodType> = tokenViewModel.registrationMethods
        sheetViewModel.setPaymentTypes(cards)
        sheetViewModel.setTextInputLiveData(ResourceTextProvider(R.string.confirm_registration_button))
        sheetViewModel.getCardDetailsLiveData().h(this, ::onTokenizationResult)
    }

    private fun observeViewModel() {
        tokenViewModel.getListenPaymentEventLiveData().h(this, ::handlePaymentEvent)
        tokenViewModel.getCreateErrorLiveData().h(this, ::onTokenizationError)
        tokenViewModel.getHideBottomSheetLiveData().h(this, ::finishIfNoFragments)
        tokenViewModel.getTokenizationIdLiveData().h(this, ::onTokenizationIdReceived)
        tokenViewModel.getShowBottomSheetLiveData().h(this, ::showSheetFragment)
        tokenViewModel.getLoaderLiveData().h(this, ::updateLoader)
    }

    /**
     * cardDetails is assigned before requestTokenization is called, so the details are already on
     * the view model when the request starts.
     */
    private fun onTokenizationResult(cardDetails: CardDetails) {
        tokenViewModel.cardDetails = cardDetails
        tokenViewModel.requestTokenization()
    }

    private fun onTokenizationError(exception: PCIPTokenizationRequestException) {
        MigrationHolder.instance.getMigration()
        finish()
    }

    /**
     * Like the error handler, this one does not read its value; the activity just closes.
     */
    private fun onTokenizationIdReceived(tokenizationId: String) {
        MigrationHolder.instance.getMigration()
        finish()
    }

    /**
     * A hide event closes the activity only when no fragment is attached; while a fragment is
     * still shown, the activity stays open.
     */
    private fun finishIfNoFragments(unit: Unit) {
        if (supportFragmentManager.fragments.isEmpty()) {
            MigrationHolder.instance.getMigration()
            finish()
        }
    }

    private fun showSheetFragment(unit: Unit) {
        val manager: FragmentManager = supportFragmentManager
        manager.showDialog(PaymentFormFragment())
    }

    private fun handlePaymentEvent(session: PayPalSession) {
        handleSession(session)
    }

    private fun updateLoader(showLoader: Boolean) {
        setLoaderVisible(showLoader)
    }

    override fun attachBaseContext(base: Context) {
        MigrationHolder.instance.getMigration()
        // No localized context is available, so the base context is used as is
        val localizedContext: Context? = null
        super.attachBaseContext(localizedContext ?: base)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On platforms below Android 7.1 this branch runs before any observer is
        // registered.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            MigrationHolder.instance.getMigration()
            // No localized context is available, so nothing is applied here
            val localizedContext: Context? = null
            localizedContext ?: this
        }

        observeViewModel()
        populateCards()
    }

    override fun hasNoFragments() = supportFragmentManager.fragments.isEmpty()

}
