/*
 * Hosts the app's main tab screen: a ViewPager2 with one page per Section, driven by a tab bar,
 * whose adapter can also have a detail fragment bound onto a section's page. Each time the
 * activity resumes, it handles the current intent at most once. consumedIntent guards this;
 * onNewIntent resets it and saved state restores it. A known action, or else a resolved deep link,
 * becomes either a detail fragment on a section or a plain tab switch. The SectionChangeListener
 * callbacks post those changes to the tab bar, and onCreate connects flows from the auth, token
 * and ticket managers to toasts, error dialogs and tab icons.
 */
package ch.sbb.mobile.android.vnext.main

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import android.os.Bundle
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import app.commuting2.AuthManager
import app.commuting2.AuthManager.LoginState
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.atinternet.screens.WelcomeScreen
import app.tabs.TabPagerAdapter as FragmentTabsAdapter
import ch.sbb.mobile.android.vnext.common.base.SbbBaseActivity
import ch.sbb.mobile.android.vnext.common.dialog.ErrorDialog
import ch.sbb.mobile.android.vnext.common.exceptions.UserFacingException
import ch.sbb.mobile.android.vnext.common.features.FeatureAwareApplication
import ch.sbb.mobile.android.vnext.featureeasyride.BravaZoManager
import com.mapbox.mapboxsdk.Mapbox
import app.dalvedor.CommuteDetailFragment
import connectiondetail.ConnectionDetailFragment
import app.coroutines.applicationScope
import app.binding.ActivityMainBinding
import deeplink.DeepLinkResolver
import bravazo.ticket.BravaZoTicketFragment
import app.extensions.createLocalizedContext
import extensions.removeFragmentByTag
import app.ui.helpers.collectWhenStarted
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.launch
import app.location2.LocationService
import navigation.Section
import navigation.SectionChangeListener
import app.preferences.AppPreferences
import splash.SplashInstaller
import startup.StartupTask
import calsara.CalsaRaManager
import app.tabbar.MainTab
import elvifen.TicketCarouselFragment
import tracking.AtiTrackingHelper
import zendalix.TripCompanionFragment
import app.onboarding3.WelcomeDialogFragment

/**
 * Implements SectionChangeListener, so section changes from intent handling and from other callers
 * all end in the same tab bar and pager.
 */
class MainActivity : SbbBaseActivity(), SectionChangeListener {

    /**
     * Assigned as the last step of the inflate block in onCreate and cleared in onDestroy; every
     * use goes through a null-safe call, so calls outside that window do nothing.
     */
    private var tabsBinding: ActivityMainBinding? = null

    /**
     * Shared instances fetched on first use; tabStateModel is read before super.onCreate to decide
     * whether the welcome flow runs.
     */
    private val sessionManager: LocationService by lazy { LocationService.getInstance(this) }
    private val tabStateModel: AppPreferences by lazy { AppPreferences.getInstance(this) }
    private val authManager: AuthManager by lazy { AuthManager.getInstance(this) }
    private val calsaRaManager: CalsaRaManager by lazy { CalsaRaManager.getInstance(this@MainActivity) }
    private val bravaZoManager: BravaZoManager by lazy { BravaZoManager.getInstance(this@MainActivity) }

    /**
     * Set once the current intent has been handled. It is saved across recreation so a restored
     * activity doesn't replay the action, and cleared by onNewIntent so the next intent is read.
     */
    private var consumedIntent = false

    /**
     * The flag is set before dispatch, so later resumes skip this intent. Each branch first
     * dismisses the welcome dialog. It then shows a detail fragment on a section, or only selects
     * that section when the required extra is missing.
     */
    private fun checkIntentForActions(
    ) {
        val action: String? = intent.action
        // An intent relaunched from the recents list carries an old action, so it is skipped;
        // `and` binds tighter than `!=`, so this tests the masked flag bit.
        if (intent.flags and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY != 0 || consumedIntent) {
            return
        }
        consumedIntent = true

        when (action) {
            ACTION_CONNECTION_DETAIL -> {
                supportFragmentManager.removeFragmentByTag(WelcomeDialogFragment.tag)
                val reconstructionContext = intent.getStringExtra(EXTRA_RECONSTRUCTION_CONTEXT)
                if (reconstructionContext != null) {
                    val connectionDetailFragment = ConnectionDetailFragment.newInstanceForReconstruction(reconstructionContext, null)
                    onSectionFragmentShown(Section.PLAN, connectionDetailFragment, ConnectionDetailFragment.getTag())
                } else {
                    onSectionLeft(Section.PLAN)
                }
            }
            ACTION_COMMUTE_DETAIL -> {
                // Stores index 1 as the selected inner tab of the trips screen before the commute
                // detail is placed there.
                tabStateModel.setSelectedTripsFragmentTabPosition(1)
                supportFragmentManager.removeFragmentByTag(WelcomeDialogFragment.tag)

                val commuteId = intent.getStringExtra(EXTRA_COMMUTING_ROUTE_ID)
                if (commuteId != null) {
                    val commuteTripId = intent.getStringExtra(EXTRA_COMMUTING_ROUTE_TRIP_ID)
                    val commuteDetailFragment = CommuteDetailFragment.newInstance(commuteId, commuteTripId)
                    onSectionFragmentShown(Section.TRIPS, commuteDetailFragment, CommuteDetailFragment.getTagPrefix())
                } else {
                    onSectionLeft(Section.TRIPS)
                }
            }
            ACTION_TICKET_DETAIL -> {
                supportFragmentManager.removeFragmentByTag(WelcomeDialogFragment.tag)
                val dossierId: String? = intent.getStringExtra(EXTRA_DOSSIER_ID)
                val ticketId: String? = intent.getStringExtra(EXTRA_TICKET_ID)
                if (dossierId != null) {
                    val ticketDetailFragment: TicketCarouselFragment = TicketCarouselFragment.createInstance(dossierId, ticketId, null)
                    onSectionFragmentShown(Section.TICKETS_AND_TRAVELCARDS, ticketDetailFragment, TicketCarouselFragment.logTag)
                } else {
                    onSectionLeft(Section.TICKETS_AND_TRAVELCARDS)
                }
            }
            ACTION_BRAVAZO_TICKET -> {
                supportFragmentManager.removeFragmentByTag(WelcomeDialogFragment.tag)
                val ticketDetailFragment: BravaZoTicketFragment = BravaZoTicketFragment.newInstance()
                onSectionFragmentShown(Section.TICKETS_AND_TRAVELCARDS, ticketDetailFragment, BravaZoTicketFragment.getTag())
            }
            ACTION_TRIP_COMPANION -> {
                supportFragmentManager.removeFragmentByTag(WelcomeDialogFragment.tag)
                val appId: String? = intent.getStringExtra(EXTRA_APP_ID)
                if (appId != null) {
                    val fragment = TripCompanionFragment.newInstance(appId)
                    onSectionFragmentShown(Section.TRIPS, fragment, TripCompanionFragment.getTag())
                } else {
                    // Without an app id the trips screen is reset to inner tab 0 and only the
                    // section is selected.
                    tabStateModel.setSelectedTripsFragmentTabPosition(0)
                    onSectionLeft(Section.TRIPS)
                }
            }
            ACTION_DISRUPTION_DETAIL -> {
                supportFragmentManager.removeFragmentByTag(WelcomeDialogFragment.tag)
                onSectionLeft(Section.PLAN)
            }
            ACTION_TAB -> {
                supportFragmentManager.removeFragmentByTag(WelcomeDialogFragment.tag)
                // The extra holds a Section ordinal; when absent it defaults to 0, the first
                // Section value.
                val tab = Section.values()[intent.getIntExtra(EXTRA_FANCY_TAB, 0)]
                onSectionLeft(tab)
            }
            else -> {
                // Other actions go to the suspend deep-link resolver in lifecycleScope, so the
                // work is cancelled with the activity. A null result leaves the tabs untouched,
                // and a fragment is shown only when both fragment and tag are present.
                lifecycleScope.launch {
                    DeepLinkResolver.checkForDeeplink(intent, this@MainActivity)?.let {
                        supportFragmentManager.removeFragmentByTag(WelcomeDialogFragment.tag)
                        if (it.fragment != null && it.tag != null)
                            onSectionFragmentShown(it.tab, it.fragment, it.tag)
                        else
                            onSectionLeft(it.tab)
                    }
                }
            }
        }
        // Clearing the action on the held intent stops it from matching a branch again if this
        // intent is examined once more.
        intent.action = null
    }

    /**
     * Binds the fragment to the page at the section's ordinal and then selects that tab; this
     * relies on the adapter pages being built from Section.values() in enum order.
     */
    private fun addFragmentToTab(
        binding: ActivityMainBinding,
        fancyTab: Section,
        fragment: Fragment,
        tag: String
    ) {
        val adapter = binding.viewPager.adapter as FragmentTabsAdapter

        adapter.bindTab(FragmentTabsAdapter.TabEntry(fancyTab.ordinal, fragment, tag))
        binding.fancyTabs.selectFancyTab(fancyTab)
    }


    companion object {
        const val EXTRA_DOSSIER_ID: String = "ch.sbb.mobile.android.preview_DOSSIER_ID"
        const val EXTRA_APP_ID: String = "ch.sbb.mobile.android.preview_APP_ID"

        /**
         * Bundle key under which consumedIntent survives recreation.
         */
        private const val STATE_CONSUMED_INTENT: String = "STATE_CONSUMED_INTENT"

        private const val ACTION_TICKET_DETAIL: String = "ch.sbb.mobile.android.preview_TICKET_DETAIL"
        private const val ACTION_COMMUTE_DETAIL: String = "ch.sbb.mobile.android.preview_COMMUTE_DETAIL"
        private const val ACTION_CONNECTION_DETAIL: String = "ch.sbb.mobile.android.preview_CONNECTION_DETAIL"
        private const val ACTION_TRIP_COMPANION = "ch.sbb.mobile.android.preview_TRIP_COMPANION"

        private const val ACTION_TAB: String = "ch.sbb.mobile.android.preview_TAB"
        private const val ACTION_BRAVAZO_TICKET = "ch.sbb.mobile.android.preview_BRAVAZO_TICKET"
        private const val ACTION_DISRUPTION_DETAIL = "ch.sbb.mobile.android.preview_DISRUPTION_DETAIL"

        /**
         * One key ties together the invalid-token dialog, its result listener registered in
         * onCreate and the duplicate check in showInvalidTokenDialog.
         */
        private const val KEY_REQUEST_INVALID_TOKEN_DIALOG: String = "REQUEST_KEY_INVALID_TOKEN_DIALOG"

        const val EXTRA_FANCY_TAB: String = "ch.sbb.mobile.android.preview_FANCY_TAB"
        const val EXTRA_TICKET_ID: String = "ch.sbb.mobile.android.preview_TICKET_ID"
        const val EXTRA_RECONSTRUCTION_CONTEXT: String = "ch.sbb.mobile.android.preview_RECONSTRUCTION_CONTEXT"
        const val EXTRA_COMMUTING_ROUTE_ID: String = "ch.sbb.mobile.android.preview_COMMUTING_ROUTE_ID"
        const val EXTRA_COMMUTING_ROUTE_TRIP_ID: String = "ch.sbb.mobile.android.preview_COMMUTING_ROUTE_TRIP_ID"
    }

    /**
     * Registered in onStart and unregistered in onStop, so location mode changes refresh the
     * location state only while the activity is visible.
     */
    private val locationModeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            sessionManager.refreshState(context)
        }
    }

    /**
     * Pending transactions run first so that a dialog committed moments ago already appears in the
     * fragment list; otherwise two quick token errors could both pass the duplicate check. The
     * dialog cannot be cancelled, so the user must pick renew or logout, and the choice arrives in
     * onInvalidTokenResult.
     */
    private fun showInvalidTokenDialog(error: UserFacingException) {
        supportFragmentManager.executePendingTransactions()
        // Do not show multiple invalid token dialogs.
        supportFragmentManager.fragments
            .filterIsInstance<ErrorDialog>()
            .firstOrNull { it.requestCode == KEY_REQUEST_INVALID_TOKEN_DIALOG }
            ?.let { return }

        ErrorDialog.factory.create(
            KEY_REQUEST_INVALID_TOKEN_DIALOG,
            error.toUiError(),
            R.string.label_login_renew,
            R.string.label_logout,
            getString(R.string.error_calsara_token_logout_title),
        ).apply {
            isCancelable = false
        }.also {
            showDialogFragment(it, ErrorDialog.factory.tag)
        }
    }

    /**
     * Sets the tab's image and the tab bar's wave background at the section's ordinal; before the
     * binding exists, or after destroy, nothing changes.
     */
    fun setTabIcon(fancyTab: Section, imageResource: Int, backgroundResource: Int) {
        val imageView = when (fancyTab) {
            Section.PLAN -> tabsBinding?.tabPlanning
            Section.TRIPS -> tabsBinding?.tabTrips
            Section.TICKETS_AND_TRAVELCARDS -> tabsBinding?.tabTickets
            Section.PROFILE -> tabsBinding?.tabProfile
            Section.SHOP_AND_SERVICES -> tabsBinding?.tabShop
            Section.BRAVAZO -> tabsBinding?.tabBravaZo
        }

        imageView?.setImageResource(imageResource)
        tabsBinding?.fancyTabs?.updateWave(fancyTab.ordinal, backgroundResource)
    }

    /**
     * Method being called when the section is selected.
     */
    override fun onSectionSelected(
        fancyTab: Section
    ) {
        // Hands the section's ordinal, which equals its page position, to the adapter's
        // onTabClosed.
        tabsBinding?.apply {
            val adapter = viewPager.adapter as FragmentTabsAdapter
            adapter.onTabClosed(fancyTab.ordinal)
        }
    }

    /**
     * Method being called when the section is left.
     */
    override fun onSectionLeft(fancyTab: Section) {
        tabsBinding?.apply {
            // Posting defers the selection to the view's message queue, so calls made from
            // onResume or from a coroutine run after the current frame.
            fancyTabs.post { fancyTabs.selectFancyTab(fancyTab) }
        }
    }

    /**
     * Method being called when the section is shown
     */
    override fun onSectionFragmentShown(
        tab: Section,
        fragment: Fragment,
        tag: String
    ) {
        tabsBinding?.apply {
            // Also posted, so binding the fragment to the adapter happens outside the caller's
            // callback and after the view is attached.
            fancyTabs.post { addFragmentToTab(this@apply, tab, fragment, tag) }
        }
    }

    /**
     * Back from any page other than position 0 returns to PLAN; only from position 0, with no
     * fragment consuming the event, does the default back handling run.
     */
    override fun onBackPressed() {
        // A visible fragment may consume the back event first.
        if (hasBackHandlingFragment()) return

        val binding = tabsBinding
        if (binding != null && binding.viewPager.currentItem != 0) {
            binding.fancyTabs.selectFancyTab(Section.PLAN)
        } else {
            callSuperOnBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The splash screen is installed before super.onCreate.
        SplashInstaller.install(this)
        // The welcome flow runs only on a fresh start, not on recreation, and only when either the
        // first-launch boarding or the update boarding is still outstanding; the screen is tracked
        // before the view exists.
        val showWelcome = savedInstanceState == null && (!tabStateModel.isShowedFirstLaunchBoarding() || !tabStateModel.isUpdateBoardingDone)
        if (showWelcome) {
            AtiTrackingHelper.getInstance(this).trackScreen(WelcomeScreen, true)
        }
        super.onCreate(savedInstanceState)

        // Registered on every create so a dialog result delivered after recreation still reaches
        // the new activity.
        supportFragmentManager.setFragmentResultListener(KEY_REQUEST_INVALID_TOKEN_DIALOG, this) { _, bundle ->
            onInvalidTokenResult(bundle)
        }
        calsaRaManager.attachActivity(this)

        // Initialises Mapbox with this context, then turns off its user telemetry when the
        // telemetry object exists.
        Mapbox.getInstance(this, "NO_NEED")
        Mapbox.getTelemetry()?.setUserTelemetryRequestState(false)

        StartupTask(this).run()

        // Restored before onResume so checkIntentForActions sees whether this intent was already
        // handled.
        savedInstanceState?.apply {
            consumedIntent = getBoolean(STATE_CONSUMED_INTENT)
        }

        ActivityMainBinding.inflate(layoutInflater).apply {
            setContentView(root)
            // One page per Section in enum order, which makes a page position equal to the Section
            // ordinal.
            viewPager.adapter = FragmentTabsAdapter(this@MainActivity, Section.values().map { MainTab.findFragmentClass(it) })
            fancyTabs.setupWith(viewPager)
            // The callback is registered before the stored tab is reselected, so that selection is
            // persisted as well.
            viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    tabStateModel.setSelectedFancyTab(Section.fromPosition(position))
                }
            })
            fancyTabs.selectFancyTab(tabStateModel.getSelectedFancyTab())
            observeKeyboardVisibility(root)
            collectWhenStarted(authManager.tripsSyncFlow) {
                fancyTabs.showWarning(Section.PROFILE)
            }
            // drop(1) skips the first emitted state, so a toast appears only for later login or
            // logout changes.
            collectWhenStarted(authManager.authStateFlow.drop(1)) { loginState ->
                when (loginState) {
                    LoginState.AUTHORIZED -> Toast.makeText(this@MainActivity, getString(R.string.label_loginsuccess), Toast.LENGTH_SHORT).show()
                    LoginState.UNAUTHORIZED -> Toast.makeText(this@MainActivity, getString(R.string.label_loggedout), Toast.LENGTH_SHORT).show()
                    else -> {}
                }
            }
            collectWhenStarted(authManager.errorFlow) {
                showDialogFragment(ErrorDialog.factory.create("", it.toUiError()), ErrorDialog.factory.tag)
            }
            // Replaces the error's title and message with the token-logout texts before passing it
            // to the dialog.
            collectWhenStarted(calsaRaManager.invalidTokenFlow) { invalidTokenException ->
                UserFacingException.fromThrowable(invalidTokenException).also {
                    it.setTitle(getString(R.string.error_calsara_token_logout_title))
                    it.setMessage(getString(R.string.error_calsara_token_logout))
                }.also {
                    showInvalidTokenDialog(it)
                }
            }
            // A non-null check state adds a checkmark to the tickets tab and sets the active icon;
            // null removes the tickets tab and sets the inactive icon.
            collectWhenStarted(bravaZoManager.checkState) {
                if (it != null) {
                    onSectionStarted(Section.TICKETS_AND_TRAVELCARDS)
                    setTabIcon(Section.BRAVAZO, R.drawable.ic_bravazo_switch_active_inverted, R.drawable.ic_bravazo_switch_active)
                } else {
                    markTabUnavailable(Section.TICKETS_AND_TRAVELCARDS)
                    setTabIcon(Section.BRAVAZO, R.drawable.ic_bravazo_switch_inverted, R.drawable.ic_bravazo_switch)
                }
            }
            // Published only after all collectors and the adapter are set, so listener calls
            // before this point are ignored.
            tabsBinding = this
        }

        // Shown after the layout is set so the dialog opens over the tabs.
        if (showWelcome) {
            showDialogFragment(WelcomeDialogFragment.createInstance(), WelcomeDialogFragment.tag)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        tabsBinding = null
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replaces the held intent and clears the flag so the following onResume handles the new
        // action.
        setIntent(intent)
        consumedIntent = false
    }

    override fun onResume() {
        super.onResume()
        // Refreshes location state, which may have changed while paused, before handling any
        // pending intent.
        sessionManager.refreshState(this)

        checkIntentForActions()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the flag so a recreated activity does not repeat a handled action.
        outState.putBoolean(STATE_CONSUMED_INTENT, consumedIntent)
    }

    override fun onStart() {
        super.onStart()
        registerReceiver(locationModeReceiver, IntentFilter(LocationManager.MODE_CHANGED_ACTION))

        (applicationContext as FeatureAwareApplication).appStatusHost.setActiveActivity(this)
    }

    override fun onStop() {
        super.onStop()
        unregisterReceiver(locationModeReceiver)

        (applicationContext as FeatureAwareApplication).appStatusHost.setActiveActivity(null)
    }

    private fun onInvalidTokenResult(result: Bundle) {
        // Launched in applicationScope rather than the activity's scope, so login or logout
        // continues even if the activity is gone after the dialog closes.
        applicationScope.launch {
            // A result of 1 means the user chose to renew the login
            if (result.getInt("KEY_ERROR_DIALOG_RESULT") == ErrorDialog.ERROR_DIALOG_POSITIVE) { // Re-login
                authManager.login(applicationContext)
            } else { // Logout
                authManager.logout(this@MainActivity)
            }
        }
    }

    /**
     * Shows a checkmark on the section's tab.
     */
    override fun onSectionStarted(
        section: Section
    ) {
        tabsBinding?.fancyTabs?.showCheckmark(section)
    }

    /**
     * Removes the section's tab from the tab bar.
     */
    fun markTabUnavailable(
        fancyTab: Section
    ) {
        tabsBinding?.fancyTabs?.removeFancyTab(fancyTab)
    }

    override fun onLoadingChanged(isLoading: Boolean) {
        tabsBinding?.apply {
            fancyTabs.isEnabled = isLoading
        }
    }

    override fun attachBaseContext(
        newBase: Context
    ) {
        // Every resource lookup of this activity goes through the context returned by
        // createLocalizedContext.
        super.attachBaseContext(newBase.createLocalizedContext())
    }
}
