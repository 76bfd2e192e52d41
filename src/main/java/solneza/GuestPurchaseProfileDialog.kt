/*
 * Collects a guest traveller's first name, last name, birthdate, email and acceptance of the
 * terms, then starts the guest purchase. GuestPurchaseProfileViewModel is scoped to this fragment,
 * seeded from the traveller argument, and owns the fields, their errors and form completeness. The
 * activity-scoped GuestPurchaseProcessViewModel receives the built GuestUserData and reports
 * progress. Its guestProfileViewState drives the button and the form lock. Its viewState either
 * shows a retryable error or opens the payment method dialog. Results from the birthdate picker
 * and the error dialog come back through fragment result listeners registered in onCreate, keyed
 * by request keys prefixed with the class name.
 */
package solneza

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import app.binding.PersonalDataFormBinding
import app.commuting2.TripManager
import app.data.MobservRepository
import app.dates.DateFormats
import app.common.types.DatePattern
import app.db.tables.ConnectionsDbTable
import app.db.tables.TicketsDbTable
import app.extensions.DialogShower
import app.extensions.randomLetters
import app.preferences.AppPreferences
import app.preferences.UserAccountStore
import app.ui.helpers.collectWhenStarted
import app.ui.helpers.hideKeyboardAndClearFocus
import app.ui.helpers.setEnabledRecursively
import app.ui.helpers.setLoading
import app.ui.viewmodel.LazyViewModel
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.SbbApplication
import ch.sbb.mobile.android.vnext.common.atinternet.screens.GuestPurchaseProfileDialogScreen
import ch.sbb.mobile.android.vnext.common.atinternet.screens.TermsAndConditionsScreen
import ch.sbb.mobile.android.vnext.common.dialog.BaseDialogFragment
import ch.sbb.mobile.android.vnext.common.dialog.ErrorDialog
import ch.sbb.mobile.android.vnext.common.dto.TravelerDto
import ch.sbb.mobile.android.vnext.common.state.ViewState
import ch.sbb.mobile.android.vnext.main.plan.ticketing.paymentprocess.GuestPurchaseProcessViewModel
import kotlinx.coroutines.flow.combine
import kotlin.jvm.internal.Ref
import java.time.LocalDate
import tracking.AtiTrackingHelper
import zalrevex.BirthDatePickerDialog
import webview.dialog.WebViewDialogFragment

class GuestPurchaseProfileDialog : BaseDialogFragment<PersonalDataFormBinding>() {

    /**
     * The factory reads ARG_TRAVELER, so the dialog must be built through newInstance, since
     * requireArguments throws when no arguments are set. Passing this fragment as the saved state
     * owner lets the view model restore its fields after recreation.
     */
    private val viewModel by viewModels<GuestPurchaseProfileViewModel>(
        factoryProducer = {
            GuestPurchaseProfileViewModel.Factory(requireArguments().getParcelable(ARG_TRAVELER), this)
        }
    )

    /**
     * Uses the same activity-scoped key as the other guest purchase dialogs, so all of them work
     * on one process view model.
     */
    private val processViewModel: GuestPurchaseProcessViewModel by LazyViewModel.create(
        LazyViewModel.packageName + ".SCOPED:" + GuestPurchaseProcessViewModel::class.java.canonicalName,
        GuestPurchaseProcessViewModel::class,
        { requireActivity() }
    ) {
        val context = requireContext()
        GuestPurchaseProcessViewModel.Factory(
            MobservRepository.get(context),
            TicketsDbTable(context),
            ConnectionsDbTable(context),
            TripManager.get(context),
            UserAccountStore.get(context),
            AppPreferences.get(context),
            AtiTrackingHelper.get(context),
            requireActivity()
        )
    }

    override val layoutResId get() = R.layout.dialog_guest_purchase_profile
    override val title get() = getString(R.string.label_login_guest)
    override fun isCancelable() = true
    override val scrollView get() = binding.scrollView

    override fun bindView(view: View): PersonalDataFormBinding = PersonalDataFormBinding.bind(view)

    /**
     * Both listeners are registered with this fragment as lifecycle owner, so there is one
     * listener per key for the fragment's life rather than one per view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The result bundle is checked for a date first and then for a dismiss marker; a bundle
        // with neither is ignored.
        setFragmentResultListener(birthdayRequestKey) { _, bundle ->
            if (bundle.containsKey(BirthDatePickerDialog.dateResultKey)) {
                // Setting the flow triggers the birthdate collector in setupBirthdayInput, which
                // writes the formatted text and validates it once showError is set.
                viewModel.birthdate.value = bundle.getSerializable(BirthDatePickerDialog.dateResultKey) as LocalDate
                // Focus moves on after the picker closes; the 50 ms delay lets the picker
                // dismissal settle first, and the isAdded check skips the request if this dialog
                // was removed in the meantime.
                binding.emailInput.postDelayed({ if (isAdded) binding.emailInput.editText.requestFocus() }, 50)
            } else if (bundle.containsKey(BirthDatePickerDialog.dismissResultKey)) {
                // A dismiss without a date still validates whatever text the field holds, so an
                // empty birthdate shows its error once the user has opened the picker.
                viewModel.onBirthdateChanged(binding.birthdateInput.text.toString())
            }
        }
        // Only the error dialog's positive result retries; any other result leaves the form as it
        // is.
        setFragmentResultListener(retryRequestKey) { _, bundle ->
            if (bundle.getInt("KEY_ERROR_DIALOG_RESULT") == ErrorDialog.ERROR_DIALOG_POSITIVE) {
                submitPurchase()
            }
        }
    }

    /**
     * Every dismissal, including cancel, reports back to the process view model, not only a
     * successful purchase.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        processViewModel.emitConfirmation()
    }

    /**
     * Tracked on every resume, not only when the dialog is first shown.
     */
    override fun onResume() {
        super.onResume()
        AtiTrackingHelper.get(requireContext()).trackScreen(GuestPurchaseProfileDialogScreen)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each bindData call takes the field's value flow, its error flow and its change callback
        // from the profile view model.
        binding.firstNameInput.bindData(viewModel.firstName, viewModel.firstNameError, viewModel.onFirstNameChanged)
        binding.lastNameInput.bindData(viewModel.lastName, viewModel.lastNameError, viewModel.onLastNameChanged)
        // Pressing the keyboard action on the last name opens the birthdate picker, since the
        // birthdate is chosen rather than typed.
        binding.lastNameInput.editText.setOnEditorActionListener { _, _, _ ->
            binding.birthdateInput.performClick()
            // Returning true consumes the editor action, so the keyboard's default action does not
            // also run.
            true
        }
        binding.emailInput.bindData(viewModel.email, viewModel.emailError, viewModel.onEmailChanged)
        // Outside production builds, long-pressing the first name fills every field, including the
        // accepted terms, to speed up manual testing.
        if (!(requireActivity().application as SbbApplication).isProduction()) {
            // Long click fills the form with random test data
            binding.firstNameInput.editText.setOnLongClickListener {
                viewModel.firstName.value = randomLetters(10)
                viewModel.lastName.value= randomLetters(10)
                viewModel.birthdate.value = viewModel.defaultBirthdate
                viewModel.email.value = randomLetters(5) + "@" + randomLetters(5) + '.' + randomLetters(2)
                viewModel.acceptedAgb.value = true
                true
            }
        }
        setupBirthdayInput()
        // The checkbox and acceptedAgb update each other. Writing an equal value to a StateFlow
        // emits nothing, so the exchange stops after one round.
        binding.agbCheckbox.addListener { checkbox, _, _ ->
            viewModel.acceptedAgb.value = checkbox.isChecked
        }
        viewLifecycleOwner.collectWhenStarted(viewModel.acceptedAgb) {
            binding.agbCheckbox.isChecked = it
        }
        // Opens the terms in a web view dialog that carries its own tracking screen.
        binding.agbButton.setOnClickListener {
            DialogShower.show(
                this,
                WebViewDialogFragment.newTermsInstance(
                    titleRes = R.string.title_agbs_normal,
                    termsType = "VNEXT",
                    screen = TermsAndConditionsScreen
                ),
                WebViewDialogFragment.className
            )
        }
        // Goes through the same submitPurchase as the error dialog's retry.
        binding.selectPaymentMethodButton.setOnClickListener {
            submitPurchase()
        }

        // Both flows feed one collector so the button state always reflects the latest form
        // completeness and request state together; it is enabled only when the form is complete
        // and no request is loading.
        viewLifecycleOwner.collectWhenStarted(combine(
            viewModel.isComplete,
            processViewModel.guestProfileViewState
        ) { isComplete, viewState -> Pair(isComplete, viewState) }) { (isComplete, viewState) ->
            val isLoading = viewState is ViewState.Loading
            binding.selectPaymentMethodButton.setLoading(isLoading)
            binding.selectPaymentMethodButton.isEnabled = isComplete && !isLoading
            // isEnabled is set on the line above, so this reads the value just computed from
            // completeness and loading.
            binding.selectPaymentMethodButton.contentDescription = if (binding.selectPaymentMethodButton.isEnabled) {
                binding.selectPaymentMethodButton.text
            } else {
                // While disabled, the button's description is prefixed with the input-error hint
                // so screen readers say why it cannot be pressed.
                getString(R.string.accessibility_errors_in_input_fields) + " " + binding.selectPaymentMethodButton.text
            }
        }
        // Locks the scrolling form while the profile request loads and unlocks it for any other
        // state, including null.
        viewLifecycleOwner.collectWhenStarted(processViewModel.guestProfileViewState) { viewState ->
            binding.scrollView.setEnabledRecursively(viewState !is ViewState.Loading)
        }
        // Error shows an ErrorDialog keyed by retryRequestKey, whose positive result is handled in
        // onCreate. Success moves on to the payment method dialog.
        viewLifecycleOwner.collectWhenStarted(processViewModel.viewState) { state ->
            when (state) {
                is ViewState.Error -> DialogShower.show(
                    this,
                    ErrorDialog.factory.create(retryRequestKey, state.exception.toUiError()),
                    ErrorDialog.factory.tag
                )
                is ViewState.Loading -> throw IllegalArgumentException() // Loading is never expected on this flow
                is ViewState.Success -> DialogShower.show(this, GuestPurchasePaymentMethodDialog.newInstance(), GuestPurchasePaymentMethodDialog.getClassName())
                else -> Unit
            }
        }
    }

    /**
     * Keeps the birthdate field and viewModel.birthdate in step both ways: the flow writes the
     * formatted text, and clearing the text sets the flow to null.
     */
    private fun setupBirthdayInput() {
        // Set only after the first picker click, so the birthdate collector does not show a
        // validation error for a value the user has not touched yet.
        val showError = Ref.BooleanRef()
        // A null date clears the field. Any other date is written with the day-month-year pattern,
        // the same pattern the view model uses to parse the traveller's date and to build
        // GuestUserData.
        viewLifecycleOwner.collectWhenStarted(viewModel.birthdate) { date ->
            if (date == null) {
                binding.birthdateInput.text = ""
            } else {
                binding.birthdateInput.text = DateFormats.formatDate(date, DatePattern.PATTERN_DAY_MONTH_YEAR)
            }
            // Validation runs from the formatted text rather than the date, so a null date is
            // checked as an empty string.
            if (showError.element) {
                viewModel.onBirthdateChanged(binding.birthdateInput.text.toString())
            }
        }
        // Opens the picker on the current birthdate, or on defaultBirthdate when none is set. The
        // result returns to the birthdayRequestKey listener registered in onCreate.
        binding.birthdateInput.setOnClickListener {
            showError.element = true
            binding.root.hideKeyboardAndClearFocus()
            DialogShower.show(
                this,
                BirthDatePickerDialog.Factory.newInstance(viewModel.birthdate.value
                    ?: viewModel.defaultBirthdate, birthdayRequestKey),
                BirthDatePickerDialog.Factory.keyPrefix
            )
        }
        // Clearing the text sets the date to null, which re-emits through the collector above.
        // When that collector itself empties the field, the date is already null, so the check
        // skips a second write.
        binding.birthdateInput.addEditTextListener { editable ->
            if (editable.toString() == "" && viewModel.birthdate.value != null) {
                viewModel.birthdate.value = null
            }
        }
        // Shows whatever error id onBirthdateChanged last set.
        viewLifecycleOwner.collectWhenStarted(viewModel.birthdateError) {
            binding.birthdateInput.setErrorStringId(it)
        }
    }

    /**
     * toGuestUserData throws without a birthdate. The button is enabled only once isComplete is
     * true, which requires one.
     */
    private fun submitPurchase() {
        processViewModel.continueToPaymentMethodSelection(viewModel.toGuestUserData())
    }

    companion object Factory {
        /**
         * Also serves as the prefix for both request keys below.
         */
        val canonicalName: String = GuestPurchaseProfileDialog::class.java.canonicalName!!
        /**
         * Request keys are prefixed with the class name so results from this dialog's picker and
         * error dialog do not collide with other fragments' keys.
         */
        private val birthdayRequestKey = canonicalName + "REQUEST_KEY_BIRTHDATE_PICKER"
        private val retryRequestKey = canonicalName + "REQUEST_KEY_RETRY_DIALOG"

        private const val ARG_TRAVELER = "ARG_TRAVELER"

        /**
         * traveler may be null. The view model then starts the names and the birthdate empty
         * unless saved state holds values.
         */
        fun newInstance(traveler: TravelerDto?) = GuestPurchaseProfileDialog().apply {
            arguments = bundleOf(ARG_TRAVELER to traveler)
        }
    }

}
