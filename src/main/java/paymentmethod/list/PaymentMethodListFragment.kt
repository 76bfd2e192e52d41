/*
 * Shows the user's payment methods in a list and lets them add new ones and delete existing ones
 * through dialogs. The layout follows the view model's loading, success and error states. The view
 * model is built lazily with the repository and preference stores. onViewCreated attaches the
 * adapter and collects the item, state, removal and error flows for the view's lifecycle. A delete
 * goes through a confirmation dialog whose result carries the payment method and role ids back to
 * a listener registered in onCreate. A failed removal opens a retry dialog that carries the same
 * ids under a second request key.
 */
package paymentmethod.list

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import app.tabs.BaseBindingFragment
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.atinternet.screens.PaymentMethodListScreen
import ch.sbb.mobile.android.vnext.common.dialog.ErrorDialog
import ch.sbb.mobile.android.vnext.common.dialog.ListDialog
import ch.sbb.mobile.android.vnext.common.dialog.SimpleDialogFragment
import ch.sbb.mobile.android.vnext.common.dto.PaymentMethodsDto
import ch.sbb.mobile.android.vnext.common.exceptions.UserFacingException
import ch.sbb.mobile.android.vnext.common.state.ViewState
import paymentmethod.add.AddPaymentMethodFragment
import paymentmethod.add.PaymentMethodAddContentFragment
import paymentmethod.list.PaymentMethodListAdapter.PaymentMethodListCallback
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbTabLayout.TabFragment
import app.binding.PaymentMethodsBinding2
import decoration.SpacingItemDecoration
import app.extensions.requireString
import app.extensions.showDialog
import app.ui.helpers.collectWhenStarted
import app.data.MobservRepository
import app.preferences.PaymentPrefs
import app.preferences.UserAccountStore
import tracking.AtiTrackingHelper

class PaymentMethodListFragment :
    BaseBindingFragment<PaymentMethodsBinding2>(R.layout.fragment_payment_method_list),
    TabFragment {

    companion object {

        fun getTag(): String = PaymentMethodListFragment::class.java.canonicalName!!

        fun newInstance() = PaymentMethodListFragment()

        /**
         * Each key is both the dialog's request code and the key of the matching result listener.
         * The removedFlow collector also matches it against open dialogs' requestCode to find the
         * ones to dismiss.
         */
        private val deleteRequestKey: String =
            PaymentMethodListFragment::class.java.canonicalName + "KEY_DELETE_PAYMENT_METHOD"

        private val retryRequestKey: String =
            PaymentMethodListFragment::class.java.canonicalName + "REQUEST_KEY_RETRY_DIALOG"
    }

    /**
     * viewModels creates the view model on first access, so requireContext only runs once the
     * fragment is attached.
     */
    private val viewModel by viewModels<PaymentMethodListViewModel> {
        PaymentMethodListViewModel.PaymentMethodListViewModelFactory(
            MobservRepository[requireContext()],
            UserAccountStore[requireContext()],
            PaymentPrefs[requireContext()]
        )
    }

    /**
     * An inner class is used so the adapter's callbacks can open dialogs on this fragment.
     */
    private val adapter: PaymentMethodListAdapter = PaymentMethodListAdapter(PaymentMethodListCallbackImpl())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate so the listener is already in place when the add screen returns
        // its result. A bundle without the payment methods parcelable is ignored.
        setFragmentResultListener(PaymentMethodAddContentFragment.getRequestAddPaymentMethodsKey()) { _, bundle ->
            bundle.getParcelable<PaymentMethodsDto>(PaymentMethodAddContentFragment.getResultPaymentMethodsKey())?.let {
                viewModel.updatePaymentMethods(it)
            }
        }

        setFragmentResultListener(deleteRequestKey) { _, source ->
            when (source.getInt("KEY_SIMPLE_DIALOG_RESULT")) {
                R.string.delete -> {
                    // The payment method id must be present. The role id may be missing and is
                    // then passed on as null.
                    source.getBundle("KEY_SIMPLE_DIALOG_EXTRA_RESULT")?.let { b ->
                        viewModel.removePaymentMethod(
                            b.requireString("KEY_PAYMENT_METHOD_ID"),
                            b.getString("KEY_ROLE_ID")
                        )
                    }
                }
            }
        }

        setFragmentResultListener(retryRequestKey) { _, source ->
            when (source.getInt("KEY_ERROR_DIALOG_RESULT")) {
                // Only the positive button retries. It resends the ids that the errors collector
                // stored in the dialog's extra bundle.
                ErrorDialog.ERROR_DIALOG_POSITIVE -> {
                    source.getBundle("KEY_ERROR_DIALOG_EXTRA_BUNDLE_RESULT")?.let { b ->
                        viewModel.removePaymentMethod(
                            b.requireString("KEY_PAYMENT_METHOD_ID"),
                            b.getString("KEY_ROLE_ID")
                        )
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The screen is tracked on every resume, not only on first creation.
        AtiTrackingHelper[requireContext()].trackScreen(PaymentMethodListScreen)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(binding) {
            paymentMethodList.adapter = adapter
            paymentMethodList.addItemDecoration(SpacingItemDecoration(R.dimen.dp8))
            addPaymentMethodButton.setOnClickListener {
                val allowedPaymentMethods = viewModel.allowedPaymentMethods
                // While allowedPaymentMethods is still null, a click does nothing.
                if (allowedPaymentMethods != null) {
                    if (allowedPaymentMethods.privatePaymentMethods.isEmpty() &&
                        allowedPaymentMethods.businessPaymentMethodsPerRole.isEmpty()
                    ) {
                        // Both lists are empty, so a generic error is shown instead of the add
                        // screen. Its request key is empty, so none of this fragment's result
                        // listeners react to it.
                        showDialog(
                            ErrorDialog.ErrorDialogFactory.create(
                                "",
                                UserFacingException.FACTORY.createGenericError().toUiError()
                            ),
                            ErrorDialog.TAG
                        )
                    } else {
                        showFragment(
                            AddPaymentMethodFragment.newInstance(allowedPaymentMethods),
                            AddPaymentMethodFragment.TAG,
                            true,
                            listOf(header)
                        )
                    }
                }
            }

            viewLifecycleOwner.collectWhenStarted(viewModel.itemsFlow) { list ->
                if (list == null) return@collectWhenStarted
                adapter.updateItems(list)
                if (list.isEmpty()) {
                    paymentMethodList.isGone = true
                    emptyView.isVisible = true
                } else {
                    paymentMethodList.isVisible = true
                    emptyView.isGone = true
                }
            }

            viewLifecycleOwner.collectWhenStarted(viewModel.viewState) {
                renderState(it)
            }

            // Closes open delete and retry dialogs whenever the view model asks for it
            viewLifecycleOwner.collectWhenStarted(viewModel.removedFlow) {
                // Both dialogs are looked up in the parent fragment manager, and each is dismissed
                // only if it is currently open.
                val simpleDialog =
                    parentFragmentManager.fragments.filterIsInstance<SimpleDialogFragment>()
                        .firstOrNull { it.requestCode == deleteRequestKey }

                simpleDialog?.dismiss()
                val errorDialog = parentFragmentManager.fragments.filterIsInstance<ErrorDialog>()
                    .firstOrNull { it.requestCode == retryRequestKey }

                errorDialog?.dismiss()
            }

            // The failed removal's ids travel in the error dialog's extra bundle, for its retry.
            viewLifecycleOwner.collectWhenStarted(viewModel.errors) { (error, paymentMethodId, roleId) ->
                showDialog(
                    ErrorDialog.ErrorDialogFactory.create(
                        retryRequestKey, error.toUiError().copy(showRetry = true),
                        extraResultBundle = bundleOf("KEY_PAYMENT_METHOD_ID" to paymentMethodId, "KEY_ROLE_ID" to roleId)
                    ),
                    ErrorDialog.TAG
                )
            }

            // Loads only when no items are held yet, so a recreated view reuses the view model's
            // existing list. onShown, by contrast, reloads every time the tab is shown.
            if (viewModel.itemsFlow.value == null) {
                viewModel.loadPaymentMethods()
            }
        }
    }

    override fun createBinding(view: View): PaymentMethodsBinding2 = PaymentMethodsBinding2.bind(view)

    override fun onShown() {
        viewModel.loadPaymentMethods()
    }

    private fun renderState(viewState: ViewState) = with(binding) {

        // The button is enabled when either the private or the business list is non-empty and the
        // state is not a visible error. For example, one private method with a silent Error keeps
        // it enabled. With both lists empty or still null, it is disabled in every state.
        addPaymentMethodButton.isEnabled = when {
            viewModel.allowedPaymentMethods?.privatePaymentMethods.orEmpty().isNotEmpty() -> {
                viewState !is ViewState.Error || viewState.isSilent
            }
            viewModel.allowedPaymentMethods?.businessPaymentMethodsPerRole.orEmpty().isNotEmpty() -> {
                viewState !is ViewState.Error || viewState.isSilent
            }
            else -> {
                false
            }
        }

        when (viewState) {
            is ViewState.Loading -> {
                errorView.isGone = true
                // A silent load keeps the list visible and shows the empty view only when the
                // loaded list is known to be empty. Before the first load, itemsFlow's null value
                // yields false. A non-silent load hides the list and shows the loading view.
                emptyView.isVisible = viewState.isSilent && viewModel.itemsFlow.value?.isEmpty() == true
                loadingView.isGone = viewState.isSilent
                paymentMethodList.isGone = !viewState.isSilent
            }
            is ViewState.Success -> {
                // Success leaves the list and empty view alone because the itemsFlow collector
                // sets them from the actual items.
                loadingView.isGone = true
                errorView.isGone = true
            }
            is ViewState.Error -> {
                val uiError = viewState.exception.toUiError()

                // An error hides all content. The error view's retry action reloads the whole list
                // rather than repeating the failed action.
                loadingView.isGone = true
                emptyView.isGone = true
                paymentMethodList.isGone = true
                errorView.isVisible = true
                errorView.showError(uiError) {
                    viewModel.loadPaymentMethods()
                }
            }
        }
    }

    private inner class PaymentMethodListCallbackImpl : PaymentMethodListCallback {
        override fun onRemovePaymentMethod(
            paymentMethodId: String,
            roleId: String?,
            paymentMethodName: String?
        ) {
            // The ids travel in the dialog's extra bundle and come back under
            // KEY_SIMPLE_DIALOG_EXTRA_RESULT to the delete listener in onCreate. The name only
            // fills the message text.
            showDialog(
                SimpleDialogFragment.newInstanceWithText(
                    requestCode = deleteRequestKey,
                    title = getString(R.string.label_delete_payment_method),
                    text = getString(R.string.label_delete_payment_method_message, paymentMethodName),
                    positiveRes = R.string.delete,
                    extraResultBundle = bundleOf("KEY_PAYMENT_METHOD_ID" to paymentMethodId, "KEY_ROLE_ID" to roleId)
                ),
                ListDialog.TAG
            )
        }
    }
}
