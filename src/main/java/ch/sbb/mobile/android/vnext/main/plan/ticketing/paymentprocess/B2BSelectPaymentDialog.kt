/*
 * Shows a full-screen dialog where a business customer picks an invoice office, a cost center and,
 * for bank-card offices, a payment method before buying a ticket. The selection state lives in a
 * fragment-scoped view model, while the purchase itself lives in an activity-scoped view model
 * shared with the other purchase screens. Once the activity-scoped selection is a B2B method, the
 * dialog asks the selection view model to load the contract, and its flows then drive the pickers,
 * the start button and the loading/error/content switch. Picker taps open list dialogs whose
 * fragment results feed back into the selection view model.
 */
package ch.sbb.mobile.android.vnext.main.plan.ticketing.paymentprocess

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.atinternet.screens.B2BChooseCostCenterScreen
import ch.sbb.mobile.android.vnext.common.atinternet.screens.B2BChooseInvoiceOfficeScreen
import ch.sbb.mobile.android.vnext.common.atinternet.screens.B2BSelectPaymentScreen
import ch.sbb.mobile.android.vnext.common.dialog.BaseDialogFragment
import ch.sbb.mobile.android.vnext.common.dialog.ListDialog
import ch.sbb.mobile.android.vnext.common.dto.ContractDetailDto
import ch.sbb.mobile.android.vnext.common.dto.CostCenterDto
import ch.sbb.mobile.android.vnext.common.dto.InvoiceOfficeDto
import ch.sbb.mobile.android.vnext.common.dto.PaymentMethodDto
import ch.sbb.mobile.android.vnext.common.exceptions.UserFacingException
import ch.sbb.mobile.android.vnext.common.state.ViewState
import ch.sbb.mobile.android.vnext.main.plan.ticketing.paymentmethodselection.SelectedPaymentMethod
import app.db.tables.ConnectionsDbTable
import app.db.tables.TicketsDbTable
import app.binding.B2bPurchaseBinding
import extensions.formatWithDefaultCurrency
import app.extensions.showDialog
import kotlinx.coroutines.flow.filterNotNull
import app.data.MobservRepository
import app.preferences.AppPreferences
import app.preferences.UserAccountStore
import tracking.AtiTrackingHelper
import app.commuting2.TripManager
import utils.collectWhenResumed
import utils.hideKeyboard
import app.ui.viewmodel.LazyViewModel

class B2BSelectPaymentDialog : BaseDialogFragment<B2bPurchaseBinding>() {

    companion object {
        /**
         * The class name prefixes every request key below, so these fragment results cannot
         * collide with keys used by other fragments in the same manager.
         */
        private val CLASS_NAME = B2BSelectPaymentDialog::class.java.canonicalName!!
        private val REQUEST_KEY_INVOICE_OFFICE = "${CLASS_NAME}KEY_INVOICE_OFFICE"
        private val REQUEST_KEY_COST_CENTER = "${CLASS_NAME}KEY_COST_CENTER"
        private val REQUEST_KEY_PAYMENT_METHOD = "${CLASS_NAME}KEY_PAYMENT_METHOD"

        /**
         * Used as the fragment tag when the dialog is shown.
         */
        val tag: String
            get() = CLASS_NAME

        fun newInstance(): B2BSelectPaymentDialog = B2BSelectPaymentDialog()
    }

    override val layoutResId: Int = R.layout.dialog_b2b_select_payment
    override val scrollView: View
        get() = binding.scrollview
    override val title: String
        get() = getString(R.string.b2b_toolbar_header)
    override val isFullScreen: Boolean = true

    // Scoped to the activity so the purchase process state is shared with the other purchase screens
    private val purchaseViewModel: LoggedInPurchaseProcessViewModel by LazyViewModel.create(
        "${LazyViewModel.scopePrefix}.SCOPED:${LoggedInPurchaseProcessViewModel::class.java.canonicalName}",
        LoggedInPurchaseProcessViewModel::class,
        { requireActivity() },
        {
            LoggedInPurchaseProcessViewModel.ViewModelFactory(
                MobservRepository.get(requireContext()),
                TicketsDbTable(requireContext()),
                ConnectionsDbTable(requireContext()),
                TripManager.get(requireContext()),
                UserAccountStore.get(requireContext()),
                AppPreferences.get(requireContext()),
                AtiTrackingHelper.get(requireContext()),
                requireActivity()
            )
        }
    )

    /**
     * Scoped to this fragment, so selections are dropped when the dialog goes away, unlike the
     * activity-scoped purchase state above.
     */
    private val selectionViewModel: B2BSelectPaymentViewModel by viewModels {
        val repository = MobservRepository.get(requireContext())
        B2BSelectPaymentViewModel.ViewModelFactory(repository, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Listeners are registered in onCreate, before any view exists, so results from the list
        // dialogs are received for the whole fragment lifetime, not just the view's.
        setFragmentResultListener(REQUEST_KEY_INVOICE_OFFICE) { _, bundle ->
            val invoiceId = bundle.getString("KEY_LIST_DIALOG_TEXT_RESULT")
            // The list options are built from each office's name, and the text string returned in
            // the result bundle is passed on unchanged.
            selectionViewModel.selectInvoiceOfficeById(invoiceId)
        }

        setFragmentResultListener(REQUEST_KEY_COST_CENTER) { _, bundle ->
            val costCenterId = bundle.getString("KEY_LIST_DIALOG_TEXT_RESULT")
            selectionViewModel.selectCostCenter(costCenterId)
        }

        // The payment method dialog returns a whole parcelable object, not a text string; a
        // missing entry passes null through.
        setFragmentResultListener(REQUEST_KEY_PAYMENT_METHOD) { _, bundle ->
            val paymentMethod = bundle.getParcelable<PaymentMethodDto>("RESULT_KEY_SELECTION")
            selectionViewModel.selectPaymentMethod(paymentMethod)
        }
    }

    override fun bindView(view: View): B2bPurchaseBinding = B2bPurchaseBinding.bind(view)

    /**
     * The shared purchase view model outlives this dialog, so it is reset on dismiss to keep this
     * attempt's state from leaking into the next purchase screen.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        purchaseViewModel.reset()
    }

    override fun onResume() {
        super.onResume()
        AtiTrackingHelper.get(requireContext()).trackScreen(B2BSelectPaymentScreen)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = this.binding
        // The price label is set once from the purchase request's total; it is not updated by any
        // of the flows below.
        binding.startButton.text =
            getString(
                R.string.label_buyticketwithprice,
                purchaseViewModel.purchaseRequest.totalAmount.formatWithDefaultCurrency()
            )
        binding.startButton.setOnClickListener {
            // The button is only enabled while purchase data is non-null, so this check covers a
            // click that races a flow update.
            val purchaseData = checkNotNull(selectionViewModel.getPurchaseDataFlow().value) { "purchaseReady must not be null" }
            val purchase = purchaseData.purchase
            // The two free-text references are copied into the purchase at click time, so whatever
            // the user typed last is what gets sent.
            purchase.reference1 = binding.referenceText1.text
            purchase.reference2 = binding.referenceText2.text
            purchaseViewModel.startB2BPurchase(purchaseData)
            showDialog(B2BPurchaseDialog.newInstance(), B2BPurchaseDialog.tag)
        }
        // The same string resource carries a placeholder that is filled with 1 or 2 to label the
        // two reference fields.
        binding.referenceText1.hint = getString(R.string.b2b_invoice_referenz).replace("\${REFERENZ_COUNT}", "1")
        binding.referenceText2.hint = getString(R.string.b2b_invoice_referenz).replace("\${REFERENZ_COUNT}", "2")

        // Each selection from the shared view model must be B2B; its purchase reference and
        // contract id start the contract and payment loading in the selection view model.
        viewLifecycleOwner.collectWhenResumed(purchaseViewModel.getSelectedPaymentMethodFlow().filterNotNull()) {
            check(it is SelectedPaymentMethod.B2B) { "Not B2B payment method selected" }
            selectionViewModel.updatePaymentMethodFor(it.purchaseData.reference, it.contractId)
        }
        viewLifecycleOwner.collectWhenResumed(selectionViewModel.getContractDetailFlow().filterNotNull()) { contract ->
            onContractLoaded(binding, contract)
        }

        // A null value means the selection is not complete yet, which keeps the start button
        // disabled.
        viewLifecycleOwner.collectWhenResumed(selectionViewModel.getPurchaseDataFlow()) { purchaseData ->
            binding.startButton.isEnabled = purchaseData != null
        }

        viewLifecycleOwner.collectWhenResumed(selectionViewModel.getInvoiceOfficeFlow()) { invoice ->
            onInvoiceOfficeLoaded(binding, invoice)
        }

        // The pair carries whether the cost center is invalid in the contract first, and the
        // selected cost center second.
        viewLifecycleOwner.collectWhenResumed(selectionViewModel.getCostCenterValidityFlow()) { costCenterData ->
            onCostCenterLoaded(binding, costCenterData.first, costCenterData.second)
        }

        viewLifecycleOwner.collectWhenResumed(selectionViewModel.getPaymentMethodFlow()) { paymentMethod ->
            onPaymentMethodLoaded(binding, paymentMethod)
        }

        viewLifecycleOwner.collectWhenResumed(selectionViewModel.getViewStateFlow()) { state ->
            when (state) {
                is ViewState.Error -> {
                    showError(binding, state.exception) {
                        // Retry repeats the same load as the initial selection, reusing the
                        // reference and contract id currently held by the shared view model.
                        with(purchaseViewModel.getSelectedPaymentMethodFlow().value as SelectedPaymentMethod.B2B) {
                            selectionViewModel.updatePaymentMethodFor(purchaseData.reference, contractId)
                        }
                    }
                }

                is ViewState.Loading -> showLoading(binding)
                ViewState.Success -> showContent(binding)
            }
        }
    }

    private fun showContent(binding: B2bPurchaseBinding) {
        binding.scrollview.isVisible = true
        binding.loadingView.isVisible = false
        binding.errorView.isVisible = false
    }

    private fun showLoading(binding: B2bPurchaseBinding) {
        binding.scrollview.isVisible = false
        binding.loadingView.isVisible = true
        binding.errorView.isVisible = false
    }

    private fun showError(binding: B2bPurchaseBinding, exception: UserFacingException, retryCallback: () -> Unit) {
        binding.scrollview.isVisible = false
        binding.loadingView.isVisible = false
        binding.errorView.isVisible = true
        // Setting the retry flag before converting makes the error view offer the retry action
        // bound to the callback.
        exception.hasRetry = true
        binding.errorView.showError(exception.toUiError(), retryCallback)
    }

    private fun onPaymentMethodLoaded(binding: B2bPurchaseBinding, paymentMethod: PaymentMethodDto?) {
        val type = paymentMethod?.paymentMethodType
        // A method without a type is treated like no method: text cleared and icon hidden.
        if (paymentMethod == null || type == null) {
            binding.paymentMethodPicker.text = null
            binding.icon.isVisible = false
        } else {
            // The expiry string is the picker's only text, which is why the method dialog lists
            // only methods that have one.
            binding.paymentMethodPicker.text = paymentMethod.formattedExpiry
            binding.icon.isVisible = true
            binding.icon.setImageResource(type.drawableResourceId)
        }
    }

    private fun onCostCenterLoaded(binding: B2bPurchaseBinding, isInvalidInContract: Boolean, costCenter: CostCenterDto?) {
        // An invalid cost center wins over the selected one; otherwise the name is shown, or
        // nothing when none is chosen.
        binding.costCenterPicker.text = when {
            isInvalidInContract -> {
                getString(R.string.b2b_cost_allocation_unavailable)
            }

            else -> {
                costCenter?.name
            }
        }
    }

    private fun onInvoiceOfficeLoaded(binding: B2bPurchaseBinding, invoiceOffice: InvoiceOfficeDto?) {
        binding.invoiceOfficePicker.text = invoiceOffice?.name
        // This is null when there is no office or no cost center list, false for an empty list and
        // true otherwise.
        val haveCostCenter = invoiceOffice?.costCenters
            ?.isNotEmpty()

        // For example, an office with an empty list gives false: picker disabled, chevron hidden;
        // no office gives null: picker disabled, chevron still shown.
        binding.costCenterPicker.isEnabled = haveCostCenter == true
        binding.costCenterPicker.isChevronVisible = haveCostCenter != false
        // The payment method section appears only for bank-card offices and hides when no office
        // is loaded.
        binding.paymentMethodGroup.isVisible = invoiceOffice?.paymentType == InvoiceOfficeDto.PaymentType.BANK_CARD
    }

    private fun onContractLoaded(binding: B2bPurchaseBinding, contract: ContractDetailDto) {
        // The header resource holds a contract-number placeholder that is replaced by the contract
        // name.
        binding.contractTitle.text = getString(R.string.b2b_header).replace("\${VERTRAGNR}", contract.name)
        // Click handlers are bound only once a contract has loaded, so the pickers do nothing
        // before then; each new contract rebinds them.
        binding.invoiceOfficePicker.setOnClickListener {
            showInvoiceOfficeDialog(binding, contract)
        }
        binding.paymentMethodPicker.setOnClickListener {
            showPaymentMethodDialog(binding, contract)
        }
        binding.costCenterPicker.setOnClickListener {
            showCostCenterDialog(binding)
        }
    }

    private fun showPaymentMethodDialog(binding: B2bPurchaseBinding, contract: ContractDetailDto) {
        // Keyboard is hidden so it doesn't stay over the list dialog after typing in a reference
        // field.
        binding.root.hideKeyboard()
        // Methods lacking a formatted expiry are left out, since the picker could not display
        // them.
        val paymentMethods = contract.paymentMethods.filter { paymentMethod ->
            paymentMethod.formattedExpiry != null
        }
        showDialog(
            B2BPaymentMethodDialog.newInstance(paymentMethods, REQUEST_KEY_PAYMENT_METHOD),
            B2BPaymentMethodDialog.tag
        )
    }

    private fun showInvoiceOfficeDialog(binding: B2bPurchaseBinding, contract: ContractDetailDto) {
        binding.root.hideKeyboard()
        // Each option shows only the office name with 0 as its first argument; the name comes back
        // as the result text.
        val items = contract.invoiceOffices.map { invoiceOffice ->
            ListDialog.ListDialogOption(0, text = invoiceOffice.name)
        }
        showDialog(
            ListDialog.newInstance(R.string.b2b_invoice, items, REQUEST_KEY_INVOICE_OFFICE, B2BChooseInvoiceOfficeScreen),
            ListDialog.tag
        )
    }

    private fun showCostCenterDialog(binding: B2bPurchaseBinding) {
        binding.root.hideKeyboard()
        // The cost centers come from the invoice office currently held in the flow; with no office
        // or no list the dialog is skipped, while an empty list still opens an empty dialog.
        val items = selectionViewModel.getInvoiceOfficeFlow().value?.costCenters?.map { costCenter ->
            ListDialog.ListDialogOption(0, text = costCenter.name)
        } ?: return

        showDialog(
            ListDialog.newInstance(R.string.b2b_cost_postion, items, REQUEST_KEY_COST_CENTER, B2BChooseCostCenterScreen),
            ListDialog.tag
        )
    }
}
