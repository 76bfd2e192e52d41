/*
 * Shows a bottom-sheet list of payment methods from a view model, lets the user pick a private
 * method or a business contract, and reports the choice to the caller through the fragment result
 * API. The view model's state decides which of the loading, content, empty and error views is
 * visible, and a successful state also supplies the divider positions for the list decoration. A
 * pick replaces resultBundle and then dismisses the dialog. onDismiss publishes whatever
 * resultBundle holds under the request key given to newInstance, so closing without a pick reports
 * RESULT_CANCELED. Adding a method opens a further dialog, and its result, received in onCreate,
 * rebuilds the list.
 */
package paymentmethodselection

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.transition.TransitionManager
import app.binding.PaymentMethodsBinding3
import app.extensions.showDialog
import app.payment.selection.PaymentMethodSelectionB2BItem
import app.payment.selection.PaymentMethodSelectionItem
import app.paymentmethod.add.AddPaymentMethodDialogFragment
import decoration.DividerItemDecoration
import app.ui.helpers.collectWhenStarted
import app.ui.helpers.getDrawableOrThrow
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.atinternet.screens.PaymentMethodSelectionDialogScreen
import ch.sbb.mobile.android.vnext.common.dialog.BaseDialogFragment
import ch.sbb.mobile.android.vnext.common.dialog.ErrorDialog
import ch.sbb.mobile.android.vnext.common.dto.PaymentMethodDto
import ch.sbb.mobile.android.vnext.common.dto.PaymentMethodsDto
import ch.sbb.mobile.android.vnext.common.dto.UserRoleDto
import ch.sbb.mobile.android.vnext.common.exceptions.UserFacingException
import ch.sbb.mobile.android.vnext.main.plan.ticketing.paymentmethodselection.SelectedPaymentMethod
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import paymentmethod.add.PaymentMethodAddContentFragment
import tracking.AtiTrackingHelper
import app.data.MobservRepository
import app.preferences.UserAccountStore
import app.preferences.PaymentPrefs

class PaymentMethodSelectionDialog : BaseDialogFragment<PaymentMethodsBinding3>() {

    // We need to store this result bundle so that we can set it when the dialog is dismissed
    private var resultBundle: Bundle = bundleOf("KEY_RESULT_CODE" to Activity.RESULT_CANCELED)

    /**
     * The factory lambda runs on first access of viewModel and reads the arguments written by
     * newInstance, so requireArguments throws for an instance built without them.
     */
    private val viewModel by viewModels<PaymentMethodSelectionViewModel>(
        factoryProducer = {
            PaymentMethodSelectionViewModel.ViewModelFactory(
                MobservRepository.get(requireContext()),
                UserAccountStore.get(requireContext()),
                PaymentPrefs.get(requireContext()),
                requireArguments().getBoolean(ARG_IS_BRAVAZO, false)
            )
        }
    )
    val isBravaZo: Boolean = false

    override fun bindView(view: View) = PaymentMethodsBinding3.bind(view)

    @get:LayoutRes
    override val layoutResId: Int get() = R.layout.dialog_payment_method_selection

    override val title: String get() {
        return getString(R.string.bravazo_choose_payment_method)
    }

    override val scrollView: View get() = binding.paymentMethodsRecyclerView

    private fun setupCloseListener() {
        // The empty-state button opens the same add flow as the button inside the list.
        binding.emptyStateAddPaymentMethodButton.setOnClickListener {
            confirmSelection()
        }
    }

    /**
     * Each call adds another item decoration and another state collector, so it must run at most
     * once per view; onViewCreated calls it right away on restore or on the sheet's first
     * expansion.
     */
    private fun setupPaymentMethodsList() {
        val paymentMethodsAdapter = PaymentMethodSelectionAdapter(PaymentMethodClickListener())
        binding.paymentMethodsRecyclerView.adapter = paymentMethodsAdapter

        val dividerDrawable = requireContext().getDrawableOrThrow(R.drawable.divider_recyclerview_cloud_or_iron_horizontal)
        val dividerItemDecoration = DividerItemDecoration(dividerDrawable)
        binding.paymentMethodsRecyclerView.addItemDecoration(dividerItemDecoration)

        viewLifecycleOwner.collectWhenStarted(viewModel.stateFlow) { state ->
            val root = view as? ViewGroup
            if (root != null) {
                TransitionManager.beginDelayedTransition(root)
            }
            // Loading and Error each show one view; Success shows content or the empty view
            // depending on whether the list has items; any other state hides all four.
            binding.loadingView.isVisible = state is PaymentMethodSelectionState.Loading
            binding.content.isVisible = state is PaymentMethodSelectionState.Success && state.paymentMethods.isNotEmpty()
            binding.emptyView.isVisible = state is PaymentMethodSelectionState.Success && state.paymentMethods.isEmpty()
            binding.errorView.isVisible = state is PaymentMethodSelectionState.Error

            if (state is PaymentMethodSelectionState.Success) {
                // Example: if item 0 is a start element, item 2 an end element and item 3 both,
                // the union passed to the decoration is {0, 2, 3}.
                val startIndexes = mutableListOf<Int>()
                val endIndexes = mutableListOf<Int>()

                // Items that are neither selection type contribute no index.
                state.paymentMethods.forEachIndexed { index, item ->
                    when (item) {
                        is PaymentMethodSelectionItem -> {
                            if (item.startElement) {
                                startIndexes.add(index)
                            }
                            if (item.endElement) {
                                endIndexes.add(index)
                            }
                        }

                        is PaymentMethodSelectionB2BItem -> {
                            if (item.startElement) {
                                startIndexes.add(index)
                            }
                            if (item.endElement) {
                                endIndexes.add(index)
                            }
                        }
                    }
                }

                // Positions are set before the new items are submitted, so the decoration already
                // has them when the list lays out.
                dividerItemDecoration.setPositions(
                    startIndexes.union(endIndexes),
                    binding.paymentMethodsRecyclerView
                )

                paymentMethodsAdapter.submitItems(state.paymentMethods)
                // Invalidation is posted rather than done at once, so it runs in a later
                // main-thread pass after the submitted items and the new positions are in place.
                binding.paymentMethodsRecyclerView.let { recyclerView ->
                    recyclerView.post {
                        recyclerView.invalidateItemDecorations()
                    }
                }
            } else if (state is PaymentMethodSelectionState.Error) {
                // The retry action reloads, and its new state comes back through this same
                // collector.
                binding.errorView.showError(state.exception.toUiError()) {
                    viewModel.loadPaymentMethods()
                }
            }
        }
    }

    private fun confirmSelection() {
        // Nothing happens while the view model holds no allowed payment methods.
        val additionParameters = viewModel.allowedPaymentMethods ?: return
        // The error is shown only if there are no private methods and no role has any allowed
        // business method; for example, no private methods and a single role with an empty list
        // leads to the error dialog.
        if (additionParameters.privatePaymentMethods.isEmpty() &&
            !additionParameters.businessPaymentMethodsPerRole.any { it.allowedPaymentMethods.isNotEmpty() }
        ) {
            showDialog(
                ErrorDialog.create(
                    "REQUEST_KEY_ERROR_DIALOG",
                    UserFacingException.createUnexpectedError().toUiError()
                ),
                ErrorDialog.TAG
            )
            return
        }
        showDialog(
            AddPaymentMethodDialogFragment.newInstance(additionParameters),
            AddPaymentMethodDialogFragment.getTag()
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Rebuild the list with the payment methods returned after adding a new one
        setFragmentResultListener(PaymentMethodAddContentFragment.getRequestAddPaymentMethodsKey()) { _, bundle ->
            val updatedPaymentMethodsDto: PaymentMethodsDto? =
                bundle.getParcelable(PaymentMethodAddContentFragment.getResultPaymentMethodsKey())
            updatedPaymentMethodsDto?.let {
                viewModel.buildItems(updatedPaymentMethodsDto)
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Without arguments no result is sent; a missing request key falls back to the empty
        // string.
        if (arguments != null) {
            setFragmentResult(requireArguments().getString(ARG_REQUEST_KEY, ""), resultBundle)
        }
    }

    override fun onResume() {
        super.onResume()

        // The screen is tracked on every resume, not only on first display.
        AtiTrackingHelper.get(requireContext()).trackScreen(PaymentMethodSelectionDialogScreen)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupCloseListener()
        // After a restore the sheet may already be expanded, so the list is set up at once instead
        // of waiting for an expansion callback.
        if (savedInstanceState != null) {
            setupPaymentMethodsList()
        } else {
            // The list is only set up once the bottom sheet has been fully expanded
            (dialog as BottomSheetDialog?)?.behavior?.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                private var listSetUp = false
                override fun onSlide(bottomSheet: View, slideOffset: Float) {}
                // This fires every time the sheet reaches STATE_EXPANDED, but the list is only set
                // up on the first expansion, so one adapter, decoration and collector exist.
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    if (newState == BottomSheetBehavior.STATE_EXPANDED && !listSetUp) {
                        listSetUp = true
                        setupPaymentMethodsList()
                    }
                }
            })
        }
    }

    /**
     * Both selection callbacks record the choice in the view model, store result code 1 together
     * with the selected B2C method or B2B role and contract, then dismiss so that onDismiss
     * forwards that bundle.
     */
    private inner class PaymentMethodClickListener : PaymentMethodSelectionAdapter.PaymentMethodSelectionListener {
        override fun onPaymentMethodSelected(paymentMethodDto: PaymentMethodDto) {
            viewModel.selectPaymentMethod(paymentMethodDto)
            resultBundle = bundleOf(
                "KEY_RESULT_CODE" to 1,
                "KEY_RESULT_SELECTED_PAYMENT_METHOD" to SelectedPaymentMethod.B2C(paymentMethodDto)
            )
            dismiss()
        }

        override fun onContractSelected(userRole: UserRoleDto, contractId: String) {
            viewModel.selectContract(userRole, contractId)
            resultBundle = bundleOf(
                "KEY_RESULT_CODE" to 1,
                "KEY_RESULT_SELECTED_PAYMENT_METHOD" to SelectedPaymentMethod.B2B(userRole, contractId)
            )
            dismiss()
        }

        /**
         * The in-list button leads to the same add flow as the empty-state button.
         */
        override fun onButtonClicked() {
            confirmSelection()
        }
    }

    companion object {
        /**
         * canonicalName is non-null for this named top-level class, so the !! cannot fail here.
         */
        val tag: String = PaymentMethodSelectionDialog::class.java.canonicalName!!

        private const val ARG_REQUEST_KEY = "ARG_REQUEST_KEY"
        private const val ARG_IS_BRAVAZO = "ARG_IS_BRAVAZO"

        /**
         * The flag is stored only in the arguments, where the view model factory reads it; the
         * isBravaZo property is not set from it.
         */
        fun newInstance(
            requestKey: String,
            isBravaZo: Boolean = false
        ): PaymentMethodSelectionDialog =
            PaymentMethodSelectionDialog().apply {
                arguments = bundleOf(
                    ARG_REQUEST_KEY to requestKey,
                    ARG_IS_BRAVAZO to isBravaZo
                )
            }

    }
}
