/*
 * Lists the payment methods a user may add, optionally narrowed to a chosen business role, and
 * drives their registration through PaymentMethodRegistrationViewModel. A click asks the view
 * model to initialize a method. Each init response collected from initResponses starts the payment
 * transaction, and a Success view state ends the screen with a result. Errors arrive through
 * userFacingExceptions and are shown as ErrorDialogs, whose button results come back through
 * fragment result listeners. Credit cards are handed to a separate dialog or fragment, whose
 * result reaches the listener set on the parent fragment; finishWithResult then delivers the
 * payment methods to the host.
 */
package paymentmethod.add

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import app.binding.PaymentMethodsBinding
import app.coroutines.ApplicationScope
import app.data.MobservRepository
import app.extensions.DialogShower
import app.extensions.setFragmentResult
import app.paymentmethod.add.AddCreditCardDialogFragment
import app.tabs.SheetFragment
import app.ui.helpers.collectWhenStarted
import app.ui.helpers.hideKeyboardAndClearFocus
import ui.dialogs.ContentDialogFragment.ContentViewProvider
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.atinternet.screens.ChangeCalsaraDataScreen
import ch.sbb.mobile.android.vnext.common.atinternet.screens.PaymentMethodUserRoleSelectionDialogScreen
import ch.sbb.mobile.android.vnext.common.dialog.ErrorDialog
import ch.sbb.mobile.android.vnext.common.dialog.ListDialog
import ch.sbb.mobile.android.vnext.common.dialog.ListDialog.ListDialogOption
import ch.sbb.mobile.android.vnext.common.dto.PaymentMethodInitDto
import ch.sbb.mobile.android.vnext.common.dto.PaymentMethodsDto
import ch.sbb.mobile.android.vnext.common.exceptions.PaymentMethodRegistrationUserFacingException
import ch.sbb.mobile.android.vnext.common.model.AllowedPaymentMethodsPerRole
import ch.sbb.mobile.android.vnext.common.model.PaymentMethod2
import ch.sbb.mobile.android.vnext.common.state.ViewState
import ch.sbb.mobile.android.vnext.common.views.PaymentMethodsView
import ch.sbb.mobile.android.vnext.common.views.profile.ProfileHeaderView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import calsara.CalsaRaManager
import tracking.AtiTrackingHelper

class PaymentMethodAddContentFragment :
    SheetFragment<PaymentMethodsBinding>(R.layout.fragment_payment_method_add_content),
    ContentViewProvider {
    /**
     * One callback instance is passed to every setPaymentMethods call, so clicks always act on the
     * current viewModel state.
     */
    private val paymentMethodsCallback = PaymentMethodsCallback()
    /**
     * Holds result code 0 until finishWithResult replaces it with code 1 and the payment methods,
     * so a host reading getResultBundle earlier sees no success.
     */
    private var resultBundle = bundleOf("KEY_RESULT_CODE" to 0)
    private lateinit var atiTrackingHelper: AtiTrackingHelper
    private lateinit var calsaRaManager: CalsaRaManager

    /**
     * The factory runs on first access to viewModel and reads the argument set by newInstance; the
     * !! throws if the fragment was built without it.
     */
    private val viewModel: PaymentMethodRegistrationViewModel by viewModels(
        factoryProducer = {
            val allowedPaymentMethodTypes =
                requireArguments().getParcelable<AllowedPaymentMethodsPerRole>("ARG_ALLOWED_PAYMENT_METHODS_PER_ROLE")!!
            val mobservRepository = MobservRepository.get(requireContext())
            PaymentMethodRegistrationViewModel.Factory(this, allowedPaymentMethodTypes, mobservRepository)
        },
    )

    companion object {
        // Every request and result key below is prefixed with the canonical class name, so it
        // differs from keys that other classes register on the same FragmentManager.
        private val className = PaymentMethodAddContentFragment::class.java.canonicalName!!
        private val REQUEST_KEY_ERROR_DIALOG_BYJUNO =
            "${className}REQUEST_KEY_ERROR_DIALOG_BYJUNO"
        private val REQUEST_KEY_ERROR_DIALOG = "${className}REQUEST_KEY_ERROR_DIALOG"
        private val KEY_SHOW_EDIT_CALSARA_DATA_BUTTON =
            "${className}KEY_SHOW_EDIT_CALSARA_DATA_BUTTON"
        private val KEY_WEBSITE_INTENT = "${className}KEY_WEBSITE_INTENT"
        private val REQUEST_ADD_PAYMENT_METHODS = "${className}REQUEST_ADD_PAYMENT_METHODS"
        private val REQUEST_KEY_USER_ROLE = "${className}REQUEST_KEY_USER_ROLE"
        private val RESULT_PAYMENT_METHODS = "${className}RESULT_PAYMENT_METHODS"

        // The view model factory needs the argument set here, so instances should be created
        // through this method.
        fun newInstance(allowedPaymentMethodTypes: AllowedPaymentMethodsPerRole): PaymentMethodAddContentFragment =
            PaymentMethodAddContentFragment().apply {
                arguments =
                    bundleOf("ARG_ALLOWED_PAYMENT_METHODS_PER_ROLE" to allowedPaymentMethodTypes)
            }

        // These getters expose the private keys so hosts can listen for and read this fragment's
        // result.
        fun getResultPaymentMethodsKey(): String = RESULT_PAYMENT_METHODS

        fun getRequestAddPaymentMethodsKey(): String = REQUEST_ADD_PAYMENT_METHODS

        fun getClassNameKey(): String = className
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        atiTrackingHelper = AtiTrackingHelper.get(requireContext())
        calsaRaManager = CalsaRaManager.get2(requireContext())
        // Only the "own" option carries a textId; business options carry the organization name as
        // text. A business pick looks up the roleId by matching that name, so the first match wins
        // on duplicate names and no match leaves roleId null.
        setFragmentResultListener(REQUEST_KEY_USER_ROLE) { _, bundle ->
            val textResult = bundle.getString("KEY_LIST_DIALOG_TEXT_RESULT")
            val textIdResult = bundle.getInt("KEY_LIST_DIALOG_TEXT_ID_RESULT")
            if (textIdResult != R.string.payment_methods_create_contract_dropdown_own) {
                binding.paymentRoleDropdown.text = textResult
                viewModel.roleId =
                    viewModel.allowedPaymentMethodTypes.businessPaymentMethodsPerRole.firstOrNull { it.organizationName == textResult }?.roleId
            } else {
                binding.paymentRoleDropdown.text =
                    getString(R.string.payment_methods_create_contract_dropdown_own)
                viewModel.roleId = null
            }
            // Update the payment methods list
            binding.paymentMethods.setPaymentMethods(
                viewModel.allowedPaymentMethodTypes,
                viewModel.roleId,
                paymentMethodsCallback,
            )
        }
        // Handles the buttons of the dialog shown by showRegistrationError; its extra bundle is
        // the one packed there.
        setFragmentResultListener(REQUEST_KEY_ERROR_DIALOG_BYJUNO) { _, bundle ->
            val extraBundle = bundle.getBundle("KEY_ERROR_DIALOG_EXTRA_BUNDLE_RESULT")
            // Result 2, and result 1 without the edit flag, open the explanation intent if one was
            // packed. Result 1 with the flag opens CalsaRa account management instead.
            if (bundle.getInt("KEY_ERROR_DIALOG_RESULT") == ErrorDialog.ERROR_DIALOG_NEGATIVE) {
                extraBundle?.getParcelable<Intent>(KEY_WEBSITE_INTENT)?.also { intent ->
                    startActivity(intent)
                }
            } else if (bundle.getInt("KEY_ERROR_DIALOG_RESULT") == ErrorDialog.ERROR_DIALOG_POSITIVE) {
                // The flag is true only when showRegistrationError saw error code "4" or "10".
                if (extraBundle?.getBoolean(KEY_SHOW_EDIT_CALSARA_DATA_BUTTON) == true) {
                    atiTrackingHelper.trackScreen(
                        ChangeCalsaraDataScreen,
                    )
                    // The work runs on ApplicationScope rather than the fragment's own scope, so
                    // it can end after the fragment is detached; hence the isAdded check before
                    // parentFragmentManager is touched.
                    ApplicationScope.scope.launch {
                        try {
                            calsaRaManager.openAccountManagement()
                        } catch (e: Exception) {
                            // A failure is only logged; the finally block still dismisses the
                            // dialog.
                            Log.e(getClassNameKey(), e.message, e)
                        } finally {
                            withContext(Dispatchers.Main) {
                                if (isAdded) {
                                    // No reference to the dialog is kept, so it is found among the
                                    // parent manager's fragments by its request code.
                                    val dialog =
                                        parentFragmentManager.fragments
                                            .filterIsInstance<ErrorDialog>()
                                            .firstOrNull { it.requestCode == REQUEST_KEY_ERROR_DIALOG_BYJUNO }
                                    dialog?.dismiss()
                                }
                            }
                        }
                    }
                } else {
                    extraBundle?.getParcelable<Intent>(KEY_WEBSITE_INTENT)?.also { intent ->
                        startActivity(intent)
                    }
                }
            }
        }
        // Listens on the parent fragment, where the credit card fragment sets its result;
        // requireParentFragment throws if there is no parent. A missing dto is ignored, and a
        // present one finishes this screen.
        requireParentFragment().setFragmentResultListener(
            PaymentMethodAddCreditCardContentFragment.addPaymentMethodsRequestKey,
        ) { _, bundle ->
            val paymentMethodsDto: PaymentMethodsDto? =
                bundle.getParcelable(PaymentMethodAddCreditCardContentFragment.paymentMethodsResultKey)
            paymentMethodsDto?.let {
                viewModel.paymentMethods = it
                finishWithResult()
            }
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Dialog hosting only adds side padding; other hosts get top padding plus bottom space for
        // the tab layout offset.
        if (isDialogHosted()) {
            resources.getDimensionPixelSize(R.dimen.dp8).let { padding ->
                binding.scrollViewContent.setPadding(
                    padding,
                    binding.scrollViewContent.paddingTop,
                    padding,
                    binding.scrollViewContent.paddingBottom,
                )
            }
        } else {
            binding.scrollViewContent.setPadding(
                binding.scrollViewContent.paddingLeft,
                resources.getDimensionPixelSize(R.dimen.dp32),
                binding.scrollViewContent.paddingRight,
                (resources.getDimensionPixelSize(R.dimen.fancy_tablayout_bottom_offset)),
            )
        }
        // Uses the view model's roleId, so a role chosen earlier is still applied after the view
        // is recreated.
        binding.paymentMethods.setPaymentMethods(
            viewModel.allowedPaymentMethodTypes,
            viewModel.roleId,
            paymentMethodsCallback,
        )
        // Without business roles there is nothing to choose, so the dropdown and its header are
        // hidden and the methods header moves up to the top.
        if (viewModel.allowedPaymentMethodTypes.businessPaymentMethodsPerRole.isEmpty()) {
            binding.paymentTypeDropdownContainer.isVisible = false
            binding.addPaymentTypeHeader.isVisible = false
            binding.addPaymentMethodHeader.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                topMargin = 0
            }
        } else {
            binding.paymentRoleDropdown.setOnClickListener {
                showCreateContractDialog()
            }
        }
        // null is the idle state (none started yet, or one that failed): the form shows again
        viewLifecycleOwner.collectWhenStarted(viewModel.viewState) { viewState ->
            updateViewState(viewState)
        }
        // Each init response starts the transaction with the host activity.
        viewLifecycleOwner.collectWhenStarted(viewModel.initResponses) { result ->
            startRegistration(result)
        }
        // Only registration exceptions whose isByjunoError is true get the special dialog; every
        // other exception gets the generic one.
        viewLifecycleOwner.collectWhenStarted(viewModel.userFacingExceptions) { ex ->
            when {
                ex is PaymentMethodRegistrationUserFacingException && ex.isByjunoError() -> {
                    showRegistrationError(ex)
                }
                else -> {
                    // A positive press on this dialog is handled by the listener set in
                    // onPaymentMethodClicked, which retries the last clicked method.
                    DialogShower.show(
                        this,
                        ErrorDialog.create(REQUEST_KEY_ERROR_DIALOG, ex.toUiError()),
                        ErrorDialog.tag,
                    )
                }
            }
        }
    }

    override fun getContentView(): View = binding.scrollView

    override fun createBinding(view: View): PaymentMethodsBinding = PaymentMethodsBinding.bind(view)

    /**
     * Loading and Success both show the spinner and hide the form, so the form doesn't flash back
     * between success and the pop; any other state, null included, shows the form again.
     */
    private fun updateViewState(viewState: ViewState?) {
        binding.loadingView.isVisible = viewState == ViewState.Loading() || viewState == ViewState.Success
        binding.scrollViewContent.isGone = viewState == ViewState.Loading() || viewState == ViewState.Success
        if (viewState == ViewState.Success) {
            finishWithResult()
        }
    }

    private fun startRegistration(result: PaymentMethodInitDto) {
        viewModel.startPaymentTransaction(requireActivity(), result)
    }

    /**
     * Picks the dialog title from the error code and packs, for the listener set in onCreate,
     * whether the positive button should open account management and the explanation intent.
     */
    private fun showRegistrationError(ex: PaymentMethodRegistrationUserFacingException) {
        val missingNameOrAddress =
            ex.errorCode == "4" ||
                ex.errorCode == "10"
        // True for every code except "8", "11" and "13". Code "4" sets both flags, but the first
        // branch wins, so the title is label_edit_calsara_login_data. Code "8" sets neither,
        // giving title 0.
        val invalidBirthday =
            ex.errorCode !in listOf(
                "8",
                "11",
                "13",
            )
        val title =
            when {
                missingNameOrAddress ->
                    R.string.label_edit_calsara_login_data
                invalidBirthday ->
                    R.string.payment_method_monthly_billing_contact_byjuno
                else -> 0
            }
        val message =
            when {
                !missingNameOrAddress -> 0
                invalidBirthday -> R.string.payment_method_monthly_billing_contact_byjuno
                else -> 0
            }
        // A title of 0 becomes null through takeIf, so getString is never called with 0.
        DialogShower.show(
            this,
            ErrorDialog.create(
                REQUEST_KEY_ERROR_DIALOG_BYJUNO,
                ex.toUiError(),
                positiveRes = R.string.registration_title_zahlungsmittel,
                negativeRes = android.R.string.cancel,
                dialogTitle = title.takeIf { it != 0 }?.let { getString(it) },
                extraResultBundle =
                    bundleOf(
                        KEY_SHOW_EDIT_CALSARA_DATA_BUTTON to missingNameOrAddress,
                        KEY_WEBSITE_INTENT to
                            ex.createExplanationIntent(requireContext()),
                    ),
            ),
            ErrorDialog.tag,
        )
    }

    /**
     * The keyboard is hidden first so it doesn't cover the list dialog.
     */
    private fun showCreateContractDialog() {
        binding.root.hideKeyboardAndClearFocus()
        val list =
            buildList {
                add(
                    element =
                        ListDialogOption(
                            0,
                            textId = R.string.payment_methods_create_contract_dropdown_own,
                        ),
                )
                // The "own" option comes first, then one option per business role in list order;
                // the result listener in onCreate tells them apart by textId.
                addAll(viewModel.allowedPaymentMethodTypes.businessPaymentMethodsPerRole.map { ListDialogOption(0, text = it.organizationName) })
            }
        val dialog =
            ListDialog.create(
                titleRes = R.string.payment_methods_create_choose_contract_dropdown,
                options = list,
                requestCode = REQUEST_KEY_USER_ROLE,
                trackingScreen = PaymentMethodUserRoleSelectionDialogScreen,
            )

        DialogShower.show(this, dialog, ListDialog.TAG)
    }

    /**
     * An inner class, so it can reach the fragment's viewModel, binding and helpers.
     */
    inner class PaymentMethodsCallback : PaymentMethodsView.PaymentMethodClickedCallback {
        override fun onPaymentMethodClicked(paymentMethodType: PaymentMethod2) {
            // Registering again on each click replaces the listener from the previous click, so a
            // retry from the generic error dialog always uses the method clicked last.
            setFragmentResultListener(REQUEST_KEY_ERROR_DIALOG) { _, bundle ->
                if (bundle.getInt("KEY_ERROR_DIALOG_RESULT") == ErrorDialog.ERROR_DIALOG_POSITIVE) {
                    viewModel.initializePaymentMethod(
                        paymentMethodType = paymentMethodType.asDatatransPaymentMethodType(),
                    )
                }
            }
            // Starts registration now; the outcome arrives later through viewState, initResponses
            // or userFacingExceptions.
            viewModel.initializePaymentMethod(
                paymentMethodType = paymentMethodType.asDatatransPaymentMethodType(),
            )
        }

        override fun onCreditCardClicked() {
            // A dialog-hosted screen opens the credit card entry as another dialog; otherwise it
            // is shown in the parent, with the profile header passed along as a view.
            if (isDialogHosted()) {
                DialogShower.show(
                    this@PaymentMethodAddContentFragment,
                    AddCreditCardDialogFragment.newInstance(
                        allowedPaymentMethodsPerRole = viewModel.allowedPaymentMethodTypes,
                        roleId = viewModel.roleId,
                    ),
                    AddCreditCardDialogFragment.getTag(),
                )
            } else {
                // Nothing is shown if the parent has no view or no ProfileHeaderView with id
                // header.
                this@PaymentMethodAddContentFragment
                    .parentFragment
                    ?.view
                    ?.findViewById<ProfileHeaderView>(R.id.header)
                    ?.let {
                        val dialog =
                            AddCreditCardFragment.newInstance(
                                allowedPaymentMethodsPerRole = viewModel.allowedPaymentMethodTypes,
                                roleId = viewModel.roleId,
                            )
                        val profileHeaderView = it
                        showFragmentInParent(
                            dialog,
                            AddCreditCardFragment.TAG,
                            addToBackStack = true,
                            views = listOf(profileHeaderView),
                        )
                    }
            }
        }
    }

    /**
     * Reached on a Success view state or when the credit card fragment returns payment methods;
     * either way viewModel.paymentMethods holds what goes into the result.
     */
    private fun finishWithResult() {
        resultBundle =
            bundleOf(
                "KEY_RESULT_CODE" to 1,
                RESULT_PAYMENT_METHODS to viewModel.paymentMethods,
            )
        // Dialog hosts read the result through getResultBundle instead, so the fragment result is
        // set only for other hosts.
        if (!isDialogHosted()) {
            setFragmentResult(
                REQUEST_ADD_PAYMENT_METHODS,
                resultBundle,
            )
        }
        popParentBackStackOrDismiss()
    }

    /**
     * Until finishWithResult runs, this returns the initial bundle with result code 0.
     */
    fun getResultBundle(): Bundle = resultBundle
}
