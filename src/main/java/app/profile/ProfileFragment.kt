package app.profile

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.transition.TransitionManager
import app.binding.ProfileGhettoBoxBinding
import app.binding.ProfileSettingsBinding3
import app.commuting2.AuthManager
import app.connection.mapper.BrowserIntents
import app.coroutines.ApplicationScope
import app.db.tables.GhettoBoxDbTable
import app.db.tables.SearchHistoryDbTable
import app.extensions.showDialog
import app.feature.control.BravaZoFacade
import app.network.MoshiProvider
import app.offers.OffersAndAdvertisingFragment
import app.settings.OtherSettingsFragment
import app.tabs.BaseBindingFragment
import app.travelers.TravelersListFragment
import app.ui.helpers.collectWhenResumed
import app.ui.helpers.collectWhenStarted
import app.ui.helpers.isPackageLaunchable
import app.help.HelpOverviewFragment
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.atinternet.clicks.ProfileLoginClick
import ch.sbb.mobile.android.vnext.common.atinternet.clicks.ProfileLogoutClick
import ch.sbb.mobile.android.vnext.common.atinternet.clicks.ProfileRegisterClick
import ch.sbb.mobile.android.vnext.common.atinternet.screens.ProfileScreen
import ch.sbb.mobile.android.vnext.common.db.entities.SearchHistoryEntity
import ch.sbb.mobile.android.vnext.common.features.FeatureAwareApplication
import com.squareup.moshi.Types
import devsettings.DeveloperSettingsDialog
import telmenix.GhettoBoxDetailDialog
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import legal.LegalFragment
import notificationsettings.NotificationSettingsFragment
import okio.buffer
import okio.sink
import paymentmethod.list.PaymentMethodListFragment
import personaldata.PersonalDataFragment
import systemreport.SystemReportDialog
import ticketing.settings.TicketingSettingsFragment
import tracking.AtiTrackingHelper
import calsara.CalsaRaManager

/**
 * Profile screen with personal data and settings
 */

class ProfileFragment : BaseBindingFragment<ProfileSettingsBinding3>(R.layout.fragment_profile) {

    /**
     * Resolved lazily because requireContext() only works once the fragment is attached; the same
     * instance is passed to the view model factory and observed for login state further down.
     */
    private val authManager: AuthManager by lazy { AuthManager[requireContext()] }
    private val tracker: AtiTrackingHelper by lazy { AtiTrackingHelper[requireContext()] }
    /**
     * The factory receives a GhettoBoxDbTable and the shared authManager; viewModels keeps one
     * ProfileViewModel for this fragment across configuration changes.
     */
    private val viewModel by viewModels<ProfileViewModel> {
        ProfileViewModel.Factory(GhettoBoxDbTable(requireContext()), authManager)
    }

    override fun onResume() {
        super.onResume()

        // Tracking runs on every resume, so coming back from a pushed sub-screen or a dialog
        // records the profile screen again.
        AtiTrackingHelper[requireContext()].trackScreen(ProfileScreen)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The order of steps matters here: developerSettings and shareTf2SearchHistory get their
        // visibility before section2 inspects its children, so section2 reflects the child
        // visibility at that moment.
        binding.apply {
            // observe ghetto box content and update ui
            viewLifecycleOwner.collectWhenStarted(viewModel.ghettoBoxesFlow) { ghettoBoxes ->
                // remove all views generated for a prior set of ghettoboxes
                ghettoBoxesLayout.removeAllViews()

                // A fresh row view is inflated and attached for each ghetto box, in list order;
                // tapping a row opens the detail dialog for that box.
                ghettoBoxes.forEach { ghettoBox ->
                    ProfileGhettoBoxBinding.inflate(LayoutInflater.from(requireContext()), ghettoBoxesLayout, true).root.apply {
                        setTitle(ghettoBox.title)
                        setMessage(ghettoBox.textMobileApp)
                        setOnClickListener {
                            showDialog(GhettoBoxDetailDialog.newInstance(ghettoBox), GhettoBoxDetailDialog.getTag())
                        }
                    }
                }

                // Hiding the container on an empty list means an emission with no boxes leaves no
                // blank area behind.
                ghettoBoxesLayout.isVisible = ghettoBoxes.isNotEmpty()
            }

            // persist ghettoboxes when they get refreshed
            viewLifecycleOwner.collectWhenResumed(viewModel.ghettoBoxesFlow) { ghettoBoxes ->
                viewModel.saveGhettoBoxes(ghettoBoxes)
            }

            // Each menu entry pushes its sub-screen through showFragment with the screen's tag,
            // true, and listOf(header); the entries below repeat this pattern with their own
            // fragment and tag.
            personalData.setOnClickListener {
                showFragment(PersonalDataFragment.newInstance(), PersonalDataFragment.tag, true, listOf(header))
            }

            cotravellers.setOnClickListener {
                showFragment(TravelersListFragment.newInstance(), TravelersListFragment.getTag(), true, listOf(header))
            }

            paymentMethods.setOnClickListener {
                showFragment(PaymentMethodListFragment.newInstance(), PaymentMethodListFragment.getTag(), true, listOf(header))
            }

            notificationSettings.setOnClickListener {
                showFragment(NotificationSettingsFragment.createFragment(), NotificationSettingsFragment.fragmentName, true, listOf(header))
            }

            offersAndAdvertising.setOnClickListener {
                showFragment(OffersAndAdvertisingFragment.createFragment(), OffersAndAdvertisingFragment.getClassName(), true, listOf(header))
            }

            ticketPurchaseSettings.setOnClickListener {
                showFragment(TicketingSettingsFragment.newInstance(), TicketingSettingsFragment.CANONICAL_CLASS_NAME, true, listOf(header))
            }

            otherSettings.setOnClickListener {
                showFragment(OtherSettingsFragment.newInstance(), OtherSettingsFragment.className, true, listOf(header))
            }

            helpAndFeedback.setOnClickListener {
                showFragment(HelpOverviewFragment.newInstance(), HelpOverviewFragment.tag, true, listOf(header))
            }

            legal.setOnClickListener {
                showFragment(LegalFragment.newInstance(), LegalFragment.TAG, true, listOf(header))
            }

            // The logout and register handlers return at once, because the actual work is launched
            // in ApplicationScope.
            logoutButton.setOnClickListener {
                logout()
            }

            registerButton.setOnClickListener {
                register()
            }

            shareTf2SearchHistory.setOnClickListener {
                shareSearchHistory()
            }

            // The share entry appears only when isPackageLaunchable reports that the given package
            // can be launched on this device.
            shareTf2SearchHistory.isVisible = requireContext().isPackageLaunchable("ch.ubique.sbb.vellanix")

            val app = requireActivity().application as FeatureAwareApplication
            developerSettings.setOnClickListener {
                showDialog(DeveloperSettingsDialog.newInstance(), DeveloperSettingsDialog.CLASS_NAME)
            }
            // Developer settings are offered only while isWarningShown() returns false.
            developerSettings.isVisible = !app.isWarningShown()

            // Evaluated once during view creation, so later visibility changes of the children do
            // not show or hide section2 again.
            if (section2.children.any { child -> child.isVisible }) {
                section2.isVisible = true
            } else {
                section2.isVisible = false
            }

            // The version label shows getFeatureKey(), and tapping it opens the system report
            // dialog through openHelpScreen.
            versionNameText.text = (app as BravaZoFacade).getFeatureKey()
            versionName.setOnClickListener {
                openHelpScreen()
            }

            // Each authStateFlow emission while started calls setLoggedIn again; only AUTHORIZED
            // counts as logged in, and every other state gets the logged-out layout.
            viewLifecycleOwner.collectWhenStarted(authManager.authStateFlow) { loginState ->
                when (loginState) {
                    AuthManager.LoginState.AUTHORIZED -> setLoggedIn(true)
                    else -> setLoggedIn(false)
                }
            }
        }
    }

    /**
     * Writes the complete search history as an indented JSON list to
     * filesDir/export/searchhistory.json, then offers it through a share intent. The work runs on
     * Dispatchers.IO in the view lifecycle scope, so destroying the view cancels it.
     */
    @SuppressLint("SetWorldReadable")
    private fun shareSearchHistory() {
        val context = requireContext()
        val logFile = File(context.filesDir, File.separator + "export" + File.separator + "searchhistory.json")
        val searchHistoryDbTable = SearchHistoryDbTable(context)
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            try {
                val searchHistory = searchHistoryDbTable.getCompleteSearchHistory()
                val parent = logFile.parentFile
                parent?.mkdirs()
                // A previous export is deleted and recreated, so the file only ever contains the
                // latest history.
                if (logFile.exists()) logFile.delete()
                logFile.createNewFile()
                // Passing ownerOnly = false grants read permission to everyone rather than only to
                // the owner, which is what the SuppressLint above refers to.
                logFile.setReadable(true, false)
                val sink = logFile.sink().buffer()
                // Generic types are erased at runtime, so Moshi needs an explicit
                // List<SearchHistoryEntity> type to pick the element adapter.
                val type = Types.newParameterizedType(List::class.java, SearchHistoryEntity::class.java)
                val moshi = MoshiProvider.instance.createMoshi()
                val jsonAdapter = moshi.adapter<List<SearchHistoryEntity>>(type)
                // Nested JSON levels are indented by two spaces each.
                val prettyAdapter = jsonAdapter.indent("  ")
                prettyAdapter.toJson(sink, searchHistory)
                // Closing the sink flushes the buffered bytes, so the file is complete before it
                // is shared.
                sink.close()

                // startActivity must run on the main thread, hence the switch back from IO.
                withContext(Dispatchers.Main) {
                    val shareIntent = BrowserIntents.createShareFileIntent(context, logFile)
                    startActivity(shareIntent)
                }
            } catch (e: Exception) {
                // Any failure in reading, writing, or sharing ends up here and is only logged
                // under TAG.
                Log.e(TAG, e.message, e)
            }
        }
    }

    /**
     * Login runs in ApplicationScope with the application context, so it is not tied to this
     * fragment's lifecycle. The click is tracked right away, before the login finishes.
     */
    private fun login() {
        val applicationContext = requireContext().applicationContext
        ApplicationScope.scope.launch {
            authManager.login(applicationContext)
        }
        tracker.trackClick(ProfileLoginClick)
    }

    /**
     * The logout click is tracked immediately, while the logout itself runs later in
     * ApplicationScope.
     */
    private fun logout() {
        ApplicationScope.scope.launch {
            authManager.logout(requireContext())
        }
        tracker.trackClick(ProfileLogoutClick)
    }

    /**
     * Registration and login run one after the other in the same coroutine, so login is attempted
     * only if register() returns without throwing; an exception from either step lands in the
     * catch block.
     */
    private fun register() {
        val applicationContext = requireContext().applicationContext
        ApplicationScope.scope.launch {
            try {
                CalsaRaManager[applicationContext].register()
                authManager.login(applicationContext)
            } catch (e: Exception) {
                e.message
            }
        }
        tracker.trackClick(ProfileRegisterClick)
    }

    /**
     * Each call reassigns the header's login listener. Starting a delayed transition before the
     * visibility changes lets those changes animate.
     */
    private fun setLoggedIn(isLoggedIn: Boolean) {
        binding.apply {
            header.setOnLoginClickListener {
                login()
            }
            TransitionManager.beginDelayedTransition(root)
            // Logged in, for example, shows personal data, payment methods, ticket settings and
            // logout, and hides the register button and its text; logged out does the reverse.
            personalData.isVisible = isLoggedIn
            paymentMethods.isVisible = isLoggedIn
            ticketPurchaseSettings.isVisible = isLoggedIn
            logoutButton.isVisible = isLoggedIn
            registerButton.isVisible = !isLoggedIn
            registerText.isVisible = !isLoggedIn
        }
    }

    private fun openHelpScreen() {
        showDialog(SystemReportDialog.newInstance(), SystemReportDialog.getTag())
    }

    /**
     * Binds to the view already inflated from R.layout.fragment_profile.
     */
    override fun createBinding(view: View) = ProfileSettingsBinding3.bind(view)

    companion object {
        // canonicalName is nullable only for local or anonymous classes, so the !! holds for this
        // named class.
        val TAG: String = ProfileFragment::class.java.canonicalName!!
    }
}
