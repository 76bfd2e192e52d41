package bravazo.onboarding

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import app.commuting2.AuthManager
import app.commuting2.AuthManager.LoginState
import app.tabs.SheetFragment
import app.binding2.LoginBinding
import ch.sbb.mobile.android.vnext.common.atinternet.screens.BravaZoOnboardingLoginScreen
import ch.sbb.mobile.android.vnext.common.state.ViewState
import ch.sbb.mobile.android.vnext.featureeasyride.R
import app.ui.helpers.collectWhenStarted
import app.dates.ErrorIllustration
import kotlinx.coroutines.flow.drop
import app.preferences.PaymentPrefs
import calsara.CalsaRaManager
import tracking.AtiTrackingHelper

/**
 * A fragment that handles the login / onboarding process for the bravazo journey.
 */
class BravaZoOnboardingLoginFragment : SheetFragment<LoginBinding>(R.layout.fragment_easy_ride_onboarding_login) {

    /**
     * Lazy because requireContext() only works once the fragment is attached, not at construction.
     */
    private val preferences: PaymentPrefs by lazy { PaymentPrefs.getInstance(requireContext()) }
    private val authManager: AuthManager by lazy { AuthManager.getInstance(requireContext()) }

    /**
     * The factory reads authManager lazily, so the view model is only built on first access after
     * attach.
     */
    private val viewModel: BravaZoOnboardingLoginViewModel by viewModels {
        BravaZoOnboardingLoginViewModel.Factory(
            authManager = authManager,
            calsaRaManager = CalsaRaManager.getInstance(requireContext())
        )
    }

    /**
     * Called when the fragment is resumed.
     */
    override fun onResume() {
        super.onResume()
        AtiTrackingHelper.getInstance(requireContext()).trackScreen(BravaZoOnboardingLoginScreen)
    }

    /**
     * Called when the view is created.
     * Shows the login / onboarding UI and handles the login / signup button clicks.
     * Triggers navigation to the next screen when the login / signup process is completed.
     * @param view The view.
     * @param savedInstanceState The saved instance state.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A token that is already authorized skips the whole onboarding UI; the early return keeps
        // the listeners and collectors below from being registered.
        if (this.authManager.authStateFlow.value == LoginState.AUTHORIZED) {
            parentFragmentManager.popBackStack()
            return
        }

        // set the modal title
        (getDialogHost()?.view?.findViewById<View>(R.id.toolbar) as? androidx.appcompat.widget.Toolbar)?.title = getString(R.string.title_login)
        binding.signup.setOnClickListener(::onLoginClick)
        binding.login.setOnClickListener(::onSignupClick)
        binding.illuImageView.setImageResource(
            ErrorIllustration.getIllustrationRes()
        )

        // Collection is bound to the view lifecycle, so binding is only touched while the view
        // exists and is started. Exactly one of the three views is visible per state.
        viewLifecycleOwner.collectWhenStarted(viewModel.state) { state ->
            binding.apply {
                content.isVisible = state is ViewState.Success
                loadingView.isVisible = state is ViewState.Loading
                errorView.isVisible = state is ViewState.Error
            }
        }

        // authStateFlow exposes a current value, so its first emission is that value, which the
        // check at the top already handled. drop(1) means only later changes, such as the result
        // of a login started here, drive navigation.
        viewLifecycleOwner.collectWhenStarted(this.authManager.authStateFlow.drop(1)) { authState ->
            if (authState == LoginState.UNAUTHORIZED) {
                // In case of unauthorized authState, we do nothing, the user will be kept in the onboarding
                return@collectWhenStarted
            }

            // Pump user into the agb acceptance
            if (!preferences.isAgbAccepted) {
                // The AGB step comes first. The permissions step and closing the sheet are only
                // reached once the AGB is accepted.
                replaceContent(
                    BravaZoOnboardingAgbFragment.createFragment(),
                    BravaZoOnboardingAgbFragment.tag,
                    listOf(binding.login)
                )
            } else {
                // if already accepted, pump user into the permissions -> popping to the previous fragment otherwise
                if (BravaZoOnboardingPermissionsFragment.needsPermissions(requireContext())) {
                    // The permissions screen appears only when needsPermissions reports something
                    // missing. Otherwise onboarding is complete.
                    replaceContent(
                        BravaZoOnboardingPermissionsFragment.newInstance(),
                        BravaZoOnboardingPermissionsFragment.getTag(),
                        listOf(binding.login)
                    )
                } else {
                    // Nothing is left to show, so return to the previous fragment or close the
                    // dialog.
                    popParentBackStackOrDismiss()
                }
            }
        }
    }

    /**
     * Callback method that starts the login including the swiss pass step.
     * @param view The view.
     */
    private fun onLoginClick(view: View){
        this.viewModel.login(view.context, true)
    }

    /**
     * Callback method that starts the login without the swiss pass step.
     * @param view The view.
     */
    private fun onSignupClick(view: View){
        this.viewModel.login(view.context, false)
    }

    /**
     * Binds the view.
     * @param view The view.
     * @return The binding.
     */
    override fun createBinding(view: View) = LoginBinding.bind(view)

    /**
     * Companion object for the BravaZoOnboardingLoginFragment.
     * Contains a tag for the fragment and a method to create a new instance.
     */
    companion object {

        /**
         * The tag for the BravaZoOnboardingLoginFragment.
         */
        val tag: String = BravaZoOnboardingLoginFragment::class.java.canonicalName!!

        /**
         * Creates a new instance of the BravaZoOnboardingLoginFragment.
         * @return The new instance.
         */
        fun newInstance() = BravaZoOnboardingLoginFragment()
    }
}
