/*
 * Runs automatic ticketing on top of the Zalririx SDK. It builds the SDK only once the user is
 * authorized and has accepted the terms, then checks journeys in and out, reads journey history
 * and handles the SDK's authentication callbacks. The SDK's raw tracking state in _journeyState is
 * combined with the login state and the session's UserStatus into journeyState. The station,
 * tracker and check-in flows are derived from journeyState, and all of them start eagerly in the
 * application scope. While sdk is null, the calls that need it return early, yield null or throw,
 * so initSdk has to succeed first. Errors meant for the user go through errorChannel and come out
 * as errorFlow.
 */
package ch.sbb.mobile.android.vnext.featureeasyride

import android.content.Context
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.core.app.NotificationManagerCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.commuting2.AuthManager
import ch.sbb.mobile.android.vnext.common.dto.UserProfileDto
import ch.sbb.mobile.android.vnext.common.exceptions.UserFacingException
import ch.sbb.mobile.android.vnext.common.model.traveler.TravelClass
import ch.sbb.mobile.android.vnext.common.model.traveler.TravelerModel
import ch.sbb.mobile.android.vnext.featureeasyride.exceptions.ZalririxFirstRideException
import ch.sbb.mobile.android.vnext.featureeasyride.exceptions.ZalririxNoPaymentMethodAvailableException
import ch.sbb.mobile.android.vnext.featureeasyride.exceptions.ZalririxNoPaymentMethodSetException
import com.zalririx.sdk.api.AuthListener
import com.zalririx.sdk.api.ZalririxSdk
import com.zalririx.sdk.api.Session
import com.zalririx.sdk.api.domains.Language
import com.zalririx.sdk.api.domains.Page
import com.zalririx.sdk.api.domains.PagedContainer
import com.zalririx.sdk.api.domains.Station
import com.zalririx.sdk.api.domains.journey.v3.JourneyV3
import com.zalririx.sdk.api.domains.tracking.NotReadyResolution
import com.zalririx.sdk.api.domains.user.ClassLevel
import com.zalririx.sdk.api.domains.user.TicketSettings
import com.zalririx.sdk.api.domains.user.UserDetails
import com.zalririx.sdk.api.zalririxSdkBuilder
import com.zalririx.sdk.api.services.CheckoutWarningListener
import com.zalririx.sdk.api.services.HistoricalDataProvider
import com.zalririx.sdk.api.services.authentication.CalsaRaToken
import com.zalririx.sdk.api.services.authentication.UnauthorizedContext
import com.zalririx.sdk.api.services.tracking.JourneyTracking
import com.zalririx.sdk.api.services.tracking.Tracker
import com.zalririx.sdk.api.services.tracking.domain.CheckInParams
import com.zalririx.sdk.api.services.tracking.domain.CommunityId
import app.dates.DateFormats
import app.journey.extensions.toUserFacing
import events.EventChannel
import app.common.types.DatePattern
import app.user.callbacks.WatchJourneyV3ContinuationListener.WatchedJourney
import java.util.EnumSet
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import app.extensions.createLocalizedContext
import app.logging.LogEntry
import bralevia.AutomaticTicketingLog
import app.data.MobservRepository
import app.feature.control.BravaZoFacade
import app.preferences.PaymentPrefs
import app.preferences.UserAccountStore
import app.weldario.JourneyHistoryLoader
import app.weldario.PassesProcess
import app.weldario.PaymentMethodProcess
import app.weldario.UserDetailsProcess
import app.coroutines.applicationScope
import app.state.ArgLazy
import app.journey.CheckInInfo
import app.journey.JourneyState
import app.journey.UserStatus
import calsara.CalsaRaManager
import app.db.tables.TravelersDbTable

/**
 * The context is only read while the properties are initialized, to reach stores, repositories and
 * the notification manager; no field keeps it.
 */
class BravaZoManager internal constructor(context: Context) {

    /**
     * The companion hands BravaZoManagerConstructor to ArgLazy, and tag labels every Log call in
     * this class.
     */
    companion object : ArgLazy<BravaZoManager, Context>(BravaZoManagerConstructor) {
        val tag: String = BravaZoManager::class.java.simpleName
    }

    /**
     * Stays null until initSdk builds the SDK. initSdk is the only place that assigns it, and
     * logoutFrom leaves it set.
     */
    private var sdk: ZalririxSdk? = null
    /**
     * Written by setPendingCheckOut and cleared by clearPendingCheckOut or by the reset that
     * schedulePendingReset posts.
     */
    private var pendingCheckOut = false
    /**
     * While this job is active, further checkIn calls return at once; the job's finally block
     * clears it again.
     */
    private var checkInJob: Job? = null
    /**
     * A single instance is kept so registerAuthListener can remove and add the same object.
     */
    private val authListener = BravaZoAuthListener()
    private val logger = AutomaticTicketingLog.get(context)
    private val preferences = UserAccountStore.get(context)
    private val bravaZoSettings = PaymentPrefs.get(context)
    private val journeyRepository = AuthManager.get(context)
    internal val ticketRepository = CalsaRaManager.get(context)
    private val notificationManager = NotificationManagerCompat.from(context)
    private val tariffProvider = MobservRepository.get(context)
    /**
     * Points at the same MobservRepository instance as tariffProvider.
     */
    internal val userProfileService = tariffProvider
    private val travelersDbTable = TravelersDbTable(context)

    // Background work started by the manager logs its failure instead of ending the app scope.
    private val logErrors = CoroutineExceptionHandler { _, error -> Log.e(tag, error.message, error) }

    /**
     * Read once from resources here and again in refreshLanguage; check-in writes it into the user
     * details.
     */
    internal var languageTag = context.getString(R.string.language_tag_simple)

    /**
     * Set to true when a check-in starts. clearLoading, any journey state other than ReadyState,
     * or most check-in errors set it back to false.
     */
    private val _loadingState = MutableStateFlow(false)
    /**
     * Starts without a user, with the terms flag taken from the stored settings.
     */
    internal val sessionStateMutable = MutableStateFlow(
        UserStatus(
            user = null,
            agbAccepted = bravaZoSettings.isAgbAccepted,
        )
    )
    val sessionStateFlow: StateFlow<UserStatus> = sessionStateMutable.asStateFlow()
    private val sessionState = sessionStateFlow

    // The raw state of the SDK, before the account related states are laid over it; the SDK
    // starts in its sync state.
    private val _journeyState = MutableStateFlow<JourneyState>(JourneyState.SyncState)

    // Overrides the raw tracking state with account related states unless a journey is being tracked.
    val journeyState: StateFlow<JourneyState> = combine(
        _journeyState,
        journeyRepository.authStateFlow,
        sessionState,
    ) { state, authState, status ->
        var result = state
        // Any state other than station selection drops the loading flag, so a stale spinner
        // never outlives the check-in attempt that raised it.
        if (state !is JourneyState.ReadyState) {
            _loadingState.value = false
        }
        val isTracking = state is JourneyState.TrackingState || state is JourneyState.TrackingIdleState
        // Without authorization or accepted terms the account state wins over everything,
        // including an active tracking state, and the onboarding is shown.
        if (authState != AuthManager.LoginState.UNAUTHORIZED && status.agbAccepted) {
            // The checks run in order, so the first matching flag wins. For example, a user who is
            // both blocked and insolvent gets UserBlockedState, and the GA state only appears when
            // none of the other flags is set.
            if (!isTracking && status.isBlocked) {
                result = JourneyState.UserBlockedState
            } else if (!isTracking && status.isInsolvent) {
                result = JourneyState.NotReadyState(EnumSet.of(JourneyTracking.NotReadyReason.USER_INSOLVENT))
            } else if (!isTracking && status.authIssue) {
                result = JourneyState.AuthIssueState
            } else if (!isTracking && status.userHasGA) {
                result = JourneyState.UserHasGAState
            }
        } else {
            result = JourneyState.OnboardingState
        }
        // If no account flag applies, the raw SDK state passes through unchanged.
        result
    }.stateIn(applicationScope, SharingStarted.Eagerly, JourneyState.SyncState)

    /**
     * Holds the station that was picked explicitly, through setStation or at the start of a
     * check-in.
     */
    private val _stationFlowState = MutableStateFlow<Station?>(null)

    // Keeps the chosen station only while a station is being selected or a check-in is loading.
    val stationState: StateFlow<Station?> =
        combine(_stationFlowState, journeyState, _loadingState) { station, state, loading ->
            var result = station
            if (state is JourneyState.ReadyState) {
                // The nearby default is not written back, so when the nearby list changes, a state
                // that has no explicit choice follows the new first station.
                if (result == null) {
                    result = state.nearbyStations.firstOrNull()
                }
            } else if (!loading) {
                // Writing the backing flow here triggers the combine once more, and that run also
                // yields null. A station picked earlier is therefore gone by the next station
                // selection.
                _stationFlowState.value = null
                result = null
            }
            result
        }.stateIn(applicationScope, SharingStarted.Eagerly, null)

    /**
     * Tracking and idle tracking states expose their tracker; every other state yields null.
     */
    val trackerState: StateFlow<Tracker?> = TrackerFlow(journeyState)
        .stateIn(applicationScope, SharingStarted.Eagerly, null)

    /**
     * The check-in time of the running tracker; null while no journey is tracked.
     */
    val checkState: StateFlow<CheckInInfo?> = TrackerStartFlow(trackerState)
        .stateIn(applicationScope, SharingStarted.Eagerly, null)

    /**
     * Cleared when a check-in starts and set by checkOut to the id of the tracker that was
     * running.
     */
    private val _trackerIdState = MutableStateFlow<String?>(null)
    val trackerIdState: StateFlow<String?> = _trackerIdState.asStateFlow()

    /**
     * True once past trips are known and the SDK has delivered an authenticated user.
     */
    private val hasPaymentState: StateFlow<Boolean> = combine(
        bravaZoSettings.hasPastTripsFlow,
        sessionState,
    ) { hasPastTrips, status ->
        hasPastTrips.invokeWith(status)
    }.stateIn(applicationScope, SharingStarted.Eagerly, false)

    /**
     * Internal, so other classes in this module can post user-facing errors into the same flow.
     */
    internal val errorChannel = EventChannel<UserFacingException>()
    val errorFlow: SharedFlow<UserFacingException> =
        errorChannel.flow().shareIn(applicationScope, SharingStarted.WhileSubscribed())

    fun getHasPaymentState(): StateFlow<Boolean> = hasPaymentState

    /**
     * Lets module code write the raw state that journeyState is combined from.
     */
    internal fun getJourneyStateFlow(): MutableStateFlow<JourneyState> = _journeyState

    internal fun getJourneyRepository(): AuthManager = journeyRepository

    fun clearLoading() {
        _loadingState.value = false
    }

    /**
     * An explicit station takes precedence over the first nearby station in stationState.
     */
    fun setStation(station: Station) {
        _stationFlowState.value = station
    }

    /**
     * Reads the language tag again through a localized context and registers the auth listener
     * again. It also rebuilds the service notification with the tracking flag set to whether a
     * tracker currently exists; both SDK steps do nothing while sdk is null.
     */
    fun refreshLanguage(context: Context) {
        val refreshed = context.createLocalizedContext()
        languageTag = refreshed.getString(R.string.language_tag_simple)
        registerAuthListener()
        updateServiceNotificationFor(refreshed, trackerState.value != null)
    }

    fun setPendingCheckOut(value: Boolean) {
        // The flag is inverted. value false with no action required gives true; value true, or any
        // state that requires action, gives false.
        pendingCheckOut = !value && !journeyState.value.isActionRequired
    }

    fun clearPendingCheckOut() {
        pendingCheckOut = false
    }

    /**
     * The flag stays set until the main looper runs the posted reset, so code on the main thread
     * that runs before it still sees true.
     */
    internal fun schedulePendingReset() {
        if (!pendingCheckOut) {
            return
        }
        Handler(Looper.getMainLooper()).post {
            if (pendingCheckOut) {
                pendingCheckOut = false
            }
        }
    }

    fun showNotification(context: Context, notificationId: Int, textRes: Int) {
        // Throws a ClassCastException if the application does not implement BravaZoFacade. The
        // message text is resolved through the context passed in.
        val application = context.applicationContext as BravaZoFacade
        val message = context.getString(textRes)
        val notification = application.createBravaZoWarningNotification(message)
        notificationManager.notify(notificationId, notification)
    }

    internal fun cancelNotificationFor(notificationId: Int) {
        notificationManager.cancel(notificationId)
    }

    fun onProfileLoaded(loggedInProfile: TravelerModel) {
        val travelCard = loggedInProfile.effectiveTravelCardType()
        // Only the GA flag changes; copy keeps the user, the terms flag and the other session
        // flags.
        sessionStateMutable.update { it.copy(userHasGA = travelCard.isGa) }
    }

    /**
     * A newly chosen payment method may settle the insolvency, so the flag is dropped until the
     * SDK reports it again.
     */
    fun resetSessionFlags() {
        sessionStateMutable.update { it.copy(isInsolvent = false) }
    }

    /**
     * Steps are taken in this order: duplicate guard, prevention check, SDK presence, then the
     * background work. Without an authenticated user, requireNotNull throws on the caller's thread
     * before any job starts.
     */
    fun checkIn(context: Context, travelClass: TravelClass) {
        if (checkInJob?.isActive == true) {
            return
        }

        val preventionInfo = (context.applicationContext as BravaZoFacade).getAppStatusHost().checkInPreventionInfo
        // When check-in is prevented, the user sees an error with the title and message of the
        // prevention info.
        if (preventionInfo != null) {
            val exception = UserFacingException.createWithCode("VXA-7010", false)
            preventionInfo.first?.let { exception.setTitle(it) }
            preventionInfo.second?.let { exception.setMessage(it) }
            errorChannel.post(exception)
            return
        }

        // With no SDK the call simply returns, without posting any error.
        val tracking = sdk?.journeyTracking() ?: return
        val user = requireNotNull(sessionState.value.user)

        checkInJob = applicationScope.launch(Dispatchers.IO) {
            try {
                // A missing station throws IllegalArgumentException. The catch below treats it as
                // a normal error, so it is posted to the user.
                val station = requireNotNull(stationState.value)
                // Pinning the station and raising the loading flag keeps stationState holding it
                // after journeyState leaves ReadyState during the check-in.
                _stationFlowState.value = station
                _loadingState.value = true
                _trackerIdState.value = null
                // The no-payment exceptions this may raise leave the loading flag untouched when
                // they are caught below.
                PaymentMethodProcess(user, tariffProvider, bravaZoSettings).checkAndSetPaymentMethod()

                if (!bravaZoSettings.hasShownFirstUsageInfo && !bravaZoSettings.isHasPastTrips) {
                    // The first ride only shows the introduction instead of checking in.
                    bravaZoSettings.hasShownFirstUsageInfo = true
                    errorChannel.post(UserFacingException.fromThrowable(ZalririxFirstRideException()))
                    return@launch
                }

                val userDetailsProcess = UserDetailsProcess(user)
                // Calls the checkIn overload that takes the details process. The casts below read
                // its list as user details first, then the profile.
                val results = checkIn(userDetailsProcess)
                // The casts follow the order of the fetches; reordering them breaks them.
                val userDetails = results[0] as UserDetails
                val profile = results[1] as UserProfileDto
                // The stored logged-in traveler is read before the new profile is saved; both are
                // then passed to the traveler update.
                val loggedInProfile = travelersDbTable.queryLoggedIn()
                preferences.setUserProfile(profile)
                val traveler = travelersDbTable.updateFromUserProfile(profile, loggedInProfile)

                // A null date of birth throws a NullPointerException, which is caught and posted.
                // Otherwise the date is reformatted from day-month-year into the other pattern.
                val birthdayString = DateFormats.formatDate(
                    DateFormats.parseDate(profile.dateOfBirth!!, DatePattern.PATTERN_DAY_MONTH_YEAR),
                    DatePattern.PATTERN_REST_YEAR_MONTH_DAY,
                )
                val details = userDetails.withUpdatedFinancialEmail(profile.correspondenceEmail)
                    .withUpdatedLanguage(languageTag)
                    .withUpdatedPersonalInfo(profile.firstName, profile.lastName, birthdayString)
                userDetailsProcess.saveUserDetails(details)

                PassesProcess(user).createPassesOf(traveler)

                val communityId = CommunityId.create("CH-sbb")
                // Any class other than SECOND maps to the first class level.
                val classLevel = if (travelClass == TravelClass.SECOND) ClassLevel.SECOND else ClassLevel.FIRST
                val params = CheckInParams(communityId, station, TicketSettings.create(classLevel))
                tracking.checkIn(params)
                // Set only after the SDK's checkIn returns without throwing. From then on the
                // first-usage branch and refreshJourneys' history query are skipped.
                bravaZoSettings.isHasPastTrips = true
            } catch (error: Exception) {
                Log.e(tag, error.message, error)
                // For the two no-payment exceptions, the loading flag stays up until journeyState
                // leaves ReadyState or clearLoading runs.
                if (error !is ZalririxNoPaymentMethodAvailableException && error !is ZalririxNoPaymentMethodSetException) {
                    _loadingState.value = false
                }
                // An IllegalStateException is only logged; every other error reaches the user.
                if (error !is IllegalStateException) {
                    errorChannel.post(error.toUserFacing())
                }
            } finally {
                // Runs on every exit, including the early first-ride return and thrown errors, so
                // the next checkIn call is accepted.
                checkInJob = null
            }
        }
    }

    /**
     * Runs on the caller's thread. The id is captured before the SDK check-out, while trackerState
     * still holds the tracker.
     */
    fun checkOut() {
        val tracking = sdk?.journeyTracking() ?: return
        try {
            _trackerIdState.value = trackerState.value?.trackerId?.value()
            tracking.checkOut(false)
        } catch (error: Exception) {
            Log.e(tag, error.message, error)
            if (error !is IllegalStateException) {
                errorChannel.post(error.toUserFacing())
            }
        }
    }

    fun closeElsewhereTracker(onCheckOutElsewhereFailed: () -> Unit) {
        val activeSdk = sdk ?: return
        // Only the first CloseTracker resolution is used. If there is none, nothing happens and
        // the failure callback is never called.
        val resolution = activeSdk.notReadyResolutions()
            .filterIsInstance<NotReadyResolution.CloseTracker>()
            .firstOrNull()
            ?: return
        // The failure callback runs only when the resolution reports no success.
        resolution.invoke(BooleanCallback(onCheckOutElsewhereFailed))
    }

    /**
     * Returns null when the user is not authorized, the terms are not accepted or there is no SDK.
     * Otherwise it suspends until PagedJourneyCallback resumes it with the requested page.
     */
    suspend fun loadPage(page: Page): PagedContainer<JourneyV3>? {
        if (isLoggedIn() && bravaZoSettings.isAgbAccepted) {
            val historyProvider = sdk?.historyProvider() ?: return null
            return suspendCancellableCoroutine { continuation ->
                historyProvider.getJourneyV3s(page, PagedJourneyCallback(continuation))
            }
        }
        return null
    }

    suspend fun onAgbAccepted(context: Context) {
        // Throws IllegalStateException when the user is not authorized.
        check(isLoggedIn()) { "must be logged in" }
        // Stored before initSdk runs, because initSdk checks the stored setting and would
        // otherwise return without building the SDK.
        bravaZoSettings.isAgbAccepted = true
        sessionStateMutable.update { it.copy(agbAccepted = true) }
        initSdk(context)
        // Registering only after initSdk means the listener is attached to the SDK that was just
        // built.
        registerAuthListener()
    }

    fun registerAuthListener() {
        val activeSdk = sdk ?: return
        // Called from refreshLanguage, onAgbAccepted and, according to the comment in initSdk, on
        // login state changes.
        activeSdk.unregisterAuthListener(authListener)
        activeSdk.registerAuthListener(authListener)
    }

    /**
     * Once past trips are known the history is not queried again; only one item is fetched,
     * enough to tell whether any trip exists. With [failSilently] a failed query is only logged.
     */
    suspend fun refreshJourneys(failSilently: Boolean = false) {
        if (!isLoggedIn() || !bravaZoSettings.isAgbAccepted) {
            return
        }
        if (bravaZoSettings.isHasPastTrips) {
            return
        }
        val historyProvider = sdk?.historyProvider() ?: return
        try {
            val container = suspendCancellableCoroutine { continuation ->
                historyProvider.getJourneyV3s(Page.first(1), PagedJourneyCallback(continuation))
            }
            // A page with one item stores true. An empty page or a null container stores false, so
            // the next call queries again.
            bravaZoSettings.isHasPastTrips = !container?.items.isNullOrEmpty()
        } catch (error: Exception) {
            if (!failSilently) {
                throw error
            }
            Log.e(tag, error.message, error)
        }
    }

    /**
     * Throws IllegalArgumentException if no SDK exists; the loader runs on the IO dispatcher.
     */
    suspend fun getJourneyById(id: String): JourneyV3? {
        return withContext(Dispatchers.IO) {
            // A new JourneyHistoryLoader wraps the current history provider on every call.
            JourneyHistoryLoader(requireNotNull(sdk?.historyProvider())).getJourneyV3(id)
        }
    }

    suspend fun watchJourney(id: String, detailLevel: HistoricalDataProvider.JourneyDetailLevel): WatchedJourney {
        return withContext(Dispatchers.IO) {
            JourneyHistoryLoader(requireNotNull(sdk?.historyProvider())).watchJourney(id, detailLevel)
        }
    }

    suspend fun initSdk(context: Context) {
        // The block contains no suspension point and runs on the main thread, so two calls cannot
        // both get past the null check and build two SDKs.
        withContext(Dispatchers.Main.immediate) {
            if (sdk != null) {
                return@withContext
            }
            if (!isLoggedIn()) {
                return@withContext
            }
            if (!bravaZoSettings.isAgbAccepted) {
                return@withContext
            }
            val applicationContext = context.applicationContext
            val application = applicationContext as BravaZoFacade
            postMessage("========= Initializing =========", false)
            // The facade serves both as the configurer's argument and as the source of the
            // tracking and warning notifications.
            val newSdk = zalririxSdkBuilder(applicationContext, ZalririxSdkConfigurer(application)).build()
            newSdk.journeyTracking().setStateListener(TrackingListener(this@BravaZoManager, applicationContext))
            newSdk.journeyTracking().setCheckoutWarningListener(CheckoutWarningListener {
                application.getAppStatusHost().onInAppCheckoutWarningReceived()
            })
            val broadcastManager = LocalBroadcastManager.getInstance(applicationContext)
            // Each SDK warning broadcast gets its own receiver and notification id (42, 43, 44);
            // none is unregistered here.
            broadcastManager.registerReceiver(ForgotCheckoutReceiver(this@BravaZoManager), IntentFilter(CheckoutWarningListener.CHECKOUT_WARNING))
            broadcastManager.registerReceiver(TrackingIdleReceiver(this@BravaZoManager), IntentFilter(JourneyTracking.TRACKING_IDLE))
            broadcastManager.registerReceiver(PowerSavingReceiver(this@BravaZoManager), IntentFilter(JourneyTracking.LOCATION_OUTDATED_WARNING))
            // sdk is assigned only after the listeners and receivers are attached.
            // updateServiceNotificationFor on the next line needs it non-null.
            sdk = newSdk
            updateServiceNotificationFor(applicationContext, true)
            // Every login state change registers the auth listener again or ends the session.
            applicationScope.launch(logErrors) {
                collectAuthState(this@BravaZoManager)
            }
            applicationScope.launch(Dispatchers.IO + logErrors) {
                refreshJourneys()
            }
            // Without a widgets host, no tracker collection starts.
            val widgetsHost = application.getCommutingWidgetsHost()
            if (widgetsHost != null) {
                applicationScope.launch(Dispatchers.IO + logErrors) {
                    // Every tracker change hides the commuting widgets; the collection lasts as
                    // long as the app scope.
                    collectTrackers(this@BravaZoManager, widgetsHost, applicationContext)
                }
            }
        }
    }

    /**
     * Only AUTHORIZED counts; every other login state is treated as logged out.
     */
    private fun isLoggedIn(): Boolean =
        journeyRepository.authStateFlow.value == AuthManager.LoginState.AUTHORIZED

    internal fun postMessage(message: String, persist: Boolean = true) {
        // Initialization and auth messages pass persist as false; other callers keep the default
        // of true.
        logger.log(LogEntry(message), persist)
    }

    /**
     * A null description is dropped without logging.
     */
    internal fun updateDescription(description: String?) {
        description?.let { postMessage(it) }
    }

    internal fun updateServiceNotificationFor(context: Context, isTracking: Boolean) {
        val tracking = sdk?.journeyTracking() ?: return
        val application = context.applicationContext as BravaZoFacade
        // Returns early while sdk is null, so the notification is applied only once initSdk has
        // assigned the SDK.
        tracking.setServiceNotification(application.createTrackingNotification(isTracking))
    }

    /**
     * With no SDK nothing happens. Otherwise the user is logged out locally, the session is reset,
     * and then the SDK is logged out.
     */
    internal fun logoutFrom() {
        val activeSdk = sdk ?: return
        sessionStateMutable.value.user?.localLogout()
        sessionStateMutable.value = UserStatus(user = null)
        activeSdk.logout()
    }

    inner class BravaZoAuthListener : AuthListener {
        /**
         * Guards against running more than one unauthenticated recovery at a time;
         * setUnauthorizedJob lets other code replace or clear it.
         */
        private var unauthorizedJob: Job? = null

        internal fun setUnauthorizedJob(job: Job?) {
            unauthorizedJob = job
        }

        /**
         * Resumes when the SDK accepted the token; its failures come back as the mapped
         * exceptions of [CalsaRaAuthListener].
         */
        internal suspend fun authenticateCalsaRaSuspend(unauthorizedContext: UnauthorizedContext, token: CalsaRaToken, language: Language) {
            suspendCancellableCoroutine<Unit> { continuation ->
                unauthorizedContext.authenticateWithCalsaRa(token, language, CalsaRaAuthListener(this@BravaZoManager, continuation))
            }
        }

        override fun onAuthenticated(session: Session) {
            postMessage("AuthListener [onAuthenticated]", false)
            // Stores the session user, clears the auth issue and reads the terms flag again from
            // the stored settings.
            sessionStateMutable.update {
                it.copy(
                    user = session.user,
                    agbAccepted = bravaZoSettings.isAgbAccepted,
                    authIssue = false,
                )
            }
            // The follow-up work runs on the Default dispatcher, and logErrors logs any failure.
            applicationScope.launch(Dispatchers.Default + logErrors) {
                authenticatedSuspendLambda()
            }
        }

        override fun onUnauthenticated(unauthorizedContext: UnauthorizedContext) {
            postMessage("AuthListener [onUnauthenticated]", false)
            // Recovery starts only when the user is authorized and has accepted the terms.
            // Otherwise the session is reset to having no user.
            if (isLoggedIn() && bravaZoSettings.isAgbAccepted) {
                // While an earlier recovery job is still active, this callback only leaves its log
                // message.
                if (unauthorizedJob?.isActive == true) {
                    return
                }
                sessionStateMutable.update {
                    it.copy(agbAccepted = bravaZoSettings.isAgbAccepted)
                }
                unauthorizedJob = applicationScope.launch(Dispatchers.IO + logErrors) {
                    unauthenticatedSuspendLambda(this@BravaZoAuthListener, unauthorizedContext)
                }
            } else {
                sessionStateMutable.value = UserStatus(user = null)
            }
        }
    }
}
