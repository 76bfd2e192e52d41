/*
 * Shows the signed-in user's profile as formatted text and runs a CalsaRa mobile section whose
 * controls follow the states of CalsaRaViewModel. onViewCreated starts four collectors: one writes
 * the profile text, one merges the general view state with the CalsaRa state to choose between
 * full-screen loading, error and content, one drives the CalsaRa section, and one shows error
 * dialogs. Clicks either call the view model (link, activate, or deactivate after a confirmation
 * dialog) or launch CalsaRaManager's login and account management flows on the application scope.
 * onResume refreshes the view model, and the refresh is silent once a profile has been loaded.
 */
package personaldata

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import app.commuting2.AuthManager
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.atinternet.screens.ActivateCalsaraScreen
import ch.sbb.mobile.android.vnext.common.atinternet.screens.ChangeLoginDataScreen
import ch.sbb.mobile.android.vnext.common.atinternet.screens.ChangeCalsaraDataScreen
import ch.sbb.mobile.android.vnext.common.atinternet.screens.LinkAccountWithCalsaraScreen
import ch.sbb.mobile.android.vnext.common.atinternet.screens.PersonalDataScreen
import ch.sbb.mobile.android.vnext.common.dialog.ErrorDialog
import ch.sbb.mobile.android.vnext.common.dialog.SimpleDialogFragment
import ch.sbb.mobile.android.vnext.common.dto.UserProfileDto
import ch.sbb.mobile.android.vnext.common.features.FeatureAwareApplication
import ch.sbb.mobile.android.vnext.common.state.ViewState
import ch.sbb.mobile.android.vnext.common.calsara.CalsaRaViewState
import ch.sbb.mobile.android.vnext.main.profile.help.feedback.model.Salutation
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbSwitch
import app.contactform.ContactFormHostFragment
import app.coroutines.ApplicationScope
import app.data.MobservRepository
import app.binding.CalsaRaMobileBinding
import app.db.tables.TravelersDbTable
import app.extensions.showDialog
import app.ui.helpers.collectWhenCreated
import app.ui.helpers.collectWhenStarted
import app.ui.helpers.setEnabledRecursively
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.withIndex
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.preferences.UserAccountStore
import app.profile.ProfileFragment
import calsara.CalsaRaManager
import calsara.CalsaRaViewModel
import app.tabs.BaseBindingFragment
import tracking.AtiTrackingHelper

/**
 * Shows the user's personal data and the CalsaRa mobile section.
 */
class PersonalDataFragment : BaseBindingFragment<CalsaRaMobileBinding>(R.layout.fragment_personal_data) {

    /**
     * These are lazy because requireContext only works once the fragment is attached. The same
     * CalsaRaManager instance feeds the view model factory and opens the management flows.
     */
    private val profileRepository by lazy { CalsaRaManager.get(requireContext()) }
    private val preferences by lazy { UserAccountStore.get(requireContext()) }
    /**
     * In this class it is used only for trackScreen calls.
     */
    private val navigator: AtiTrackingHelper by lazy { AtiTrackingHelper.get(requireContext()) }

    /**
     * The factory lambda runs on the first access to viewModel, which happens after attachment, so
     * requireContext is valid there.
     */
    private val viewModel: CalsaRaViewModel by viewModels {
        val context = requireContext()
        CalsaRaViewModel.Factory(
            profileRepository,
            MobservRepository.get(context),
            UserAccountStore.get(context),
            TravelersDbTable(context),
            AuthManager.getInstance(context)
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This is registered in onCreate with the same resultKey that the deactivation dialog
        // uses. Deactivation runs only when the returned int equals the string resource id that
        // was passed as positiveRes. Any other value is ignored.
        setFragmentResultListener(resultKey) { _, result ->
            if (result.getInt("KEY_SIMPLE_DIALOG_RESULT") == R.string.profile_disconnect_calsara_confirmation_button_title) {
                viewModel.deactivateCalsaRa()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // A silent refresh shows only the header spinner, as handled in setupViewState. So the
        // full-screen loading view appears only while no profile has arrived yet.
        viewModel.refresh(silent = viewModel.userProfile.value != null)
        navigator.trackScreen(PersonalDataScreen)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupUserData()
        setupViewState()
        setupChangeLoginDataClick()
        setupChangeCalsaRaClick()
        setupCalsaRaMobileSection()
        setupCalsaRaMobileErrorHandling()
    }

    /**
     * The text is rewritten on every emission. A null profile formats to an empty string, which
     * clears the text instead of keeping the old value.
     */
    private fun setupUserData() {

        // The header is refreshed for every profile update after the first one
        viewLifecycleOwner.collectWhenStarted(viewModel.userProfile.withIndex()) { indexedProfile ->
            binding.personalDataTextView.text = formatProfileText(indexedProfile.value)

            if (indexedProfile.index != 0) {
                binding.header.refreshLoggedIn()
            }
        }
    }

    private fun setupChangeLoginDataClick() {
        binding.changeLoginDataLink.setOnClickListener {
            changeLoginData()
        }
    }

    private fun setupChangeCalsaRaClick() {
        binding.changeCalsaraDataLink.setOnClickListener {
            changeCalsaRaData()
        }
    }

    private fun setupCalsaRaMobileSection() {

        // Example mapping: Available shows the switch and the deactivate link and hides the title,
        // error, action and refresh. Error shows the error text and the refresh button but hides
        // the action button. AccountBlocked, Unavailable, ActivationPossible and
        // AccountIsNotLinkedWithCard show the error text and the action button.
        viewLifecycleOwner.collectWhenStarted(viewModel.calsaRaViewState) { viewState ->

            val readyForService = viewState is CalsaRaViewState.Available
            val isLoading = viewState is CalsaRaViewState.Loading

            binding.showCalsaRaMobileSwitch.isVisible = readyForService
            binding.showCalsaRaMobileLoadingIndicator.isVisible = isLoading
            binding.showCalsaRaMobileTitle.isVisible = !readyForService
            // The container is disabled during any loading, silent or not, so no action can start
            // while a request is pending.
            binding.showCalsaRaMobileContainer.setEnabledRecursively(!isLoading)

            // During a silent load, the error, action and refresh visibility is left as the
            // previous state set it, so the section does not flicker while refreshing in the
            // background.
            if (!(viewState is CalsaRaViewState.Loading && viewState.silent)) {
                binding.showCalsaRaMobileError.isVisible = !isLoading && !readyForService
                binding.showCalsaRaMobileActionButton.isVisible = !isLoading && !readyForService && viewState !is CalsaRaViewState.Error
                binding.showCalsaRaMobileRefreshButton.isVisible = viewState is CalsaRaViewState.Error
            }

            // Available and Loading reach the empty else branch and keep whatever texts were set
            // last.
            when (viewState) {
                CalsaRaViewState.AccountIsNotLinkedWithCard -> {
                    // The cast only succeeds if the application class implements
                    // FeatureAwareApplication; the message shown for an unlinked account depends
                    // on its BravaZo flag.
                    val featureApplication = requireContext().applicationContext as FeatureAwareApplication
                    binding.showCalsaRaMobileError.text = getString(
                        if (featureApplication.isBravaZoActive) {
                            R.string.label_calsara_error_no_calsara_message
                        } else {
                            R.string.calsara_compact_info_link_calsara_body
                        }
                    )
                    binding.showCalsaRaMobileActionButton.text = getString(R.string.calsara_compact_info_link_calsara_add_action)
                }

                CalsaRaViewState.AccountBlocked -> {
                    binding.showCalsaRaMobileError.text = getString(R.string.label_calsara_account_blocked_message)
                    binding.showCalsaRaMobileActionButton.text = getString(R.string.label_calsara_account_blocked_button_title)
                }

                CalsaRaViewState.Unavailable -> {
                    binding.showCalsaRaMobileError.text = getString(R.string.label_calsara_error_calsara_unavailable_message)
                    binding.showCalsaRaMobileActionButton.text = getString(R.string.label_calsara_error_calsara_unavailable_button_title)
                }

                CalsaRaViewState.ActivationPossible -> {
                    binding.showCalsaRaMobileError.text = getString(R.string.label_calsara_activation_possible_explanation)
                    binding.showCalsaRaMobileActionButton.text = getString(R.string.tutorial_my_calsara_button_ok)
                }

                is CalsaRaViewState.Error -> {
                    binding.showCalsaRaMobileError.text = getString(R.string.error_generic_title)
                    // The listener is reassigned on every Error emission, which replaces the
                    // previous one.
                    binding.showCalsaRaMobileRefreshButton.setOnClickListener { viewModel.refresh(false, true) }
                }

                else -> {}
            }

            binding.deactivateCalsaraMobile.isVisible = readyForService
        }

        // The initial value is read from preferences once per view. The listener is added
        // afterwards, so this assignment is not written back.
        binding.showCalsaRaMobileSwitch.isChecked = preferences.isDigitalCalsaRaFlagShown
        binding.showCalsaRaMobileSwitch.addOnToggleListener { _: SbbSwitch, newState: Boolean, _: Boolean ->
            preferences.setDisplayDigitalCalsaRaFlag(newState)
        }

        // The state is read at click time, not when the texts were set. Blocked and Unavailable
        // both open the contact form. Any other state does nothing, and in those states the button
        // is hidden anyway.
        binding.showCalsaRaMobileActionButton.setOnClickListener {
            val currentCardState = viewModel.calsaRaViewState.value

            if (currentCardState == CalsaRaViewState.AccountIsNotLinkedWithCard) {
                viewModel.linkAccountWithCalsaRaCard()
                navigator.trackScreen(LinkAccountWithCalsaraScreen)
            } else if (currentCardState == CalsaRaViewState.AccountBlocked) {
                showCalsaRaDialog()
            } else if (currentCardState == CalsaRaViewState.Unavailable) {
                showCalsaRaDialog()
            } else if (currentCardState == CalsaRaViewState.ActivationPossible) {
                viewModel.activateCalsaRa()
                navigator.trackScreen(ActivateCalsaraScreen)
            }
        }

        // The dialog's requestCode is resultKey, so its answer reaches the listener registered in
        // onCreate.
        binding.deactivateCalsaraMobile.setOnClickListener {
            showDialog(
                SimpleDialogFragment.newInstance(
                    requestCode = resultKey,
                    titleRes = R.string.profile_disconnect_calsara_title,
                    textRes = R.string.profile_disconnect_calsara_subtitle,
                    positiveRes = R.string.profile_disconnect_calsara_confirmation_button_title
                ),
                SimpleDialogFragment.getTag()
            )
        }
    }

    private fun setupViewState() {

        // A CalsaRa Loading state overrides the general state and keeps its silent flag. Every
        // other CalsaRa state passes the general state through. Example: general Success plus
        // CalsaRa Loading(silent = true) gives ViewState.Loading(true), which shows the header
        // spinner and leaves the content as it was.
        viewLifecycleOwner.collectWhenStarted(
            viewModel.viewState.combine(viewModel.calsaRaViewState) { a, b ->
                when (b) {
                    is CalsaRaViewState.Loading -> {
                        ViewState.Loading(b.silent)
                    }

                    else -> {
                        a
                    }
                }
            }
        ) { state ->
            binding.loadingView.isVisible = state is ViewState.Loading && !state.isSilent

            binding.header.setLoading(state is ViewState.Loading && state.isSilent)
            // Returning early leaves the content and full-screen error visibility unchanged, so a
            // silent refresh never hides the page.
            if (state is ViewState.Loading && state.isSilent) {
                // Will be taken care by header
                return@collectWhenStarted
            }

            // Hide other widgets when loading
            binding.fullscreenErrorView.isVisible = state is ViewState.Error
            // A non-silent Loading hides both the content and the error view, leaving only
            // loadingView visible.
            binding.contentScrollView.isVisible = state is ViewState.Success || state == ViewState.Loading(true)

            if (state is ViewState.Error) {
                // The retry action always does a non-silent refresh, so the full-screen loading
                // view returns.
                binding.fullscreenErrorView.showError(state.exception.toUiError()) { viewModel.refresh(silent = false) }
            }
        }
    }

    override fun createBinding(rootView: View) = CalsaRaMobileBinding.bind(rootView)

    /**
     * The link shows a spinner and is disabled until the call finishes, which blocks repeated
     * taps. The work runs on ApplicationScope, so it is not cancelled with the fragment. Failures
     * are only logged.
     */
    private fun changeLoginData() {
        binding.changeLoginDataLink.setLoadingIndicatorVisible(true)
        binding.changeLoginDataLink.setEnabledRecursively(false)
        navigator.trackScreen(ChangeLoginDataScreen)

        ApplicationScope.scope.launch {
            try {
                profileRepository.openLoginDataManagement()
            } catch (e: Exception) {
                Log.e(PersonalDataFragment.tag, e.message, e)
            } finally {
                // The restore switches to the main thread and goes through runWhenViewReady,
                // because the coroutine can outlive the fragment's view.
                withContext(Dispatchers.Main) {
                    runWhenViewReady {
                        binding.changeLoginDataLink.setLoadingIndicatorVisible(false)
                        binding.changeLoginDataLink.setEnabledRecursively(true)
                    }
                }
            }
        }
    }

    /**
     * This follows the same pattern as changeLoginData, but for account management and a different
     * link.
     */
    private fun changeCalsaRaData() {
        binding.changeCalsaraDataLink.setLoadingIndicatorVisible(true)
        binding.changeCalsaraDataLink.setEnabledRecursively(false)
        navigator.trackScreen(ChangeCalsaraDataScreen)

        ApplicationScope.scope.launch {
            try {
                profileRepository.openAccountManagement()
            } catch (e: Exception) {
                Log.e(PersonalDataFragment.tag, e.message, e)
            } finally {
                withContext(Dispatchers.Main) {
                    runWhenViewReady {
                        binding.changeCalsaraDataLink.setLoadingIndicatorVisible(false)
                        binding.changeCalsaraDataLink.setEnabledRecursively(true)
                    }
                }
            }
        }
    }

    //// Profile formatting:

    private fun buildAddressText(userProfile: UserProfileDto): StringBuilder {
        // A null address gives an empty builder. Example: street "Main 1", a blank extra line,
        // postal code 1000 and city "Town" give "Main 1\n1000 Town".
        val address = userProfile.address
        val addressText = StringBuilder()

        if (address != null) {
            addressText.append(address.street)
            if (!address.additionalAddressLine.isNullOrBlank()) {
                addressText.append("\n" + address.additionalAddressLine)
            }
            addressText.append("\n" + address.postalCode + " " + address.city)
        }
        return addressText
    }

    /**
     * The layout is salutation, full name, address, a blank line, date of birth, a blank line, the
     * correspondence label and the email. An empty address still adds its own line break.
     */
    private fun formatProfileText(userProfile: UserProfileDto?): String {
        if (userProfile == null) {
            return ""
        }

        // The backend gender string is mapped to a localized salutation text.
        val salutation = Salutation.fromBackendString(userProfile.gender).getString(requireContext())

        val profileText = StringBuilder()
        profileText.append(salutation).append('\n')
        profileText.append(userProfile.firstName + " " + userProfile.lastName).append('\n')
        profileText.append(buildAddressText(userProfile)).append('\n')
        profileText.append('\n')
        profileText.append(userProfile.dateOfBirth).append('\n')
        profileText.append('\n')
        profileText.append(getString(R.string.label_correspondence_mail)).append('\n')
        profileText.append(userProfile.correspondenceEmail)

        return profileText.toString()
    }

    private fun showCalsaRaDialog() {
        showFragment(ContactFormHostFragment.newInstance(), ContactFormHostFragment.tag, true, listOf(binding.header))
    }

    private fun setupCalsaRaMobileErrorHandling() {
        // Errors are collected from creation, not from start. No dialog is shown while the general
        // state is Error, because the full-screen error view already shows that case.
        viewLifecycleOwner.collectWhenCreated(viewModel.errors) { exception ->
            if (viewModel.viewState.value !is ViewState.Error) {
                showDialog(ErrorDialog.create("", exception.toUiError()), ErrorDialog.tag)
            }
        }
    }

    /**
     * The screen tag reuses ProfileFragment.TAG rather than this fragment's own tag.
     */
    override fun getScreenTag(): String = ProfileFragment.TAG

    companion object {

        /**
         * canonicalName is non-null for this named top-level class, so the !! does not throw here.
         */
        val tag: String = PersonalDataFragment::class.java.canonicalName!!

        /**
         * The key is built from the class tag and is shared by the result listener and the
         * confirmation dialog, so both must use this value.
         */
        private val resultKey = tag + "REQUEST_CODE_DEAKTIVATE_CALSARA"

        fun newInstance() = PersonalDataFragment()
    }
}
