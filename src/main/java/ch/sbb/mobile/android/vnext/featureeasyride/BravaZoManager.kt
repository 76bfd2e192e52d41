package ch.sbb.mobile.android.vnext.featureeasyride

import android.app.Notification
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.core.app.NotificationManagerCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.commuting2.AuthManager
import callbacks.JourneysCallback
import ch.sbb.mobile.android.vnext.common.dto.UserProfileDto
import ch.sbb.mobile.android.vnext.common.exceptions.UserFacingException
import ch.sbb.mobile.android.vnext.common.features.FeatureAwareApplication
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
import com.zalririx.sdk.api.services.HistoricalDataProvider
import com.zalririx.sdk.api.services.authentication.CalsaRaToken
import com.zalririx.sdk.api.services.authentication.UnauthorizedContext
import com.zalririx.sdk.api.services.tracking.TelbeRio
import com.zalririx.sdk.api.services.tracking.Tracker
import com.zalririx.sdk.api.services.tracking.domain.CheckInParams
import com.zalririx.sdk.api.services.tracking.domain.CommunityId
import app.dates.DateFormats
import app.journey.extensions.toUserFacing
import events.EventChannel
import app.common.types.DatePattern
import app.user.callbacks.WatchJourneyV3ContinuationListener.WatchedJourney
import java.util.EnumSet
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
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
import app.preferences.PaymentPrefs
import app.preferences.UserAccountStore
import app.weldario.JourneyHistoryLoader
import app.weldario.PassesProcess
import app.weldario.PaymentMethodProcess
import app.weldario.UserDetailsProcess
import app.coroutines.applicationScope
import app.state.ArgLazy
import app.journey.JourneyState
import state.TrackingInfo
import app.journey.UserStatus
import calsara.CalsaRaManager
import app.db.tables.TravelersDbTable

class BravaZoManager private constructor(context: Context) {

    companion object : ArgLazy<BravaZoManager, Context>(::BravaZoManager) {
        private val TAG = BravaZoManager::class.java.simpleName
    }

    private var sdk: ZalririxSdk? = null
    private var pendingCheckOut = false
    private var checkInJob: Job? = null
    private val authListener = SdkAuthListener()
    private val logger = AutomaticTicketingLog.get(context)
    private val preferences = UserAccountStore.get(context)
    private val bravaZoSettings = PaymentPrefs.get(context)
    private val journeyRepository = AuthManager.get(context)
    private val ticketRepository = CalsaRaManager.get(context)
    private val notificationManager = NotificationManagerCompat.from(context)
    private val tariffProvider = MobservRepository.get(context)
    private val userProfileService = TravelersDbTable(context)

    private var languageTag = context.getString(R.string.language_tag_simple)

    private val _loadingState = MutableStateFlow(false)
    private val _sessionState = MutableStateFlow(
        UserStatus(
            user = null,
            agbAccepted = bravaZoSettings.isAgbAccepted(),
        )
    )
    private val sessionState = _sessionState.asStateFlow()
    private val _journeyState = MutableStateFlow<JourneyState>(JourneyState.Idle)

    // Overrides the raw tracking state with account related states unless a journey is being tracked.
    private val journeyState: StateFlow<JourneyState> = combine(
        _journeyState,
        journeyRepository.authStateFlow,
        sessionState,
        _loadingState,
    ) { state, authState, status, loading ->
        var result = state
        // Any state other than station selection or a pending check-in drops the loading flag, so
        // a stale spinner never outlives the check-in attempt that raised it.
        if (state !is JourneyState.StationSelection && state !is JourneyState.Loading) {
            _loadingState.value = false
        }
        val isTracking = state is JourneyState.Tracking || state is JourneyState.TrackingWarning
        // Without authorization or accepted terms the account state wins over everything,
        // including an active tracking state, and the journey is reported as not activated.
        if (authState != AuthManager.LoginState.UNAUTHORIZED && status.agbAccepted) {
            // Blocked, insolvent, auth issue and travel card checks are skipped while tracking, so
            // an account change never hides a running journey; the order here sets priority when
            // several flags are true at once.
            if (!isTracking && status.blocked) {
                result = JourneyState.Blocked
            } else if (!isTracking && status.insolvent) {
                result = JourneyState.NotReady(EnumSet.of(TelbeRio.NotReadyReason.USER_INSOLVENT))
            } else if (!isTracking && status.authIssue) {
                result = JourneyState.AuthIssue
            } else if (!isTracking && status.userHasGA) {
                result = JourneyState.HasGa
            } else if (loading) {
                result = JourneyState.Loading
            }
        } else {
            result = JourneyState.NotActivated
        }
        result
    }.stateIn(applicationScope, SharingStarted.Eagerly, JourneyState.Idle)

    private val _stationFlowState = MutableStateFlow<Station?>(null)

    // Keeps the chosen station only while a station is being selected or a check-in is loading.
    private val stationState: StateFlow<Station?> = combine(_stationFlowState, journeyState) { station, state ->
        var result = station
        // During station selection the first offered station is the default until the user picks
        // one with setStation; an empty list leaves it null.
        if (state is JourneyState.StationSelection) {
            if (result == null) {
                result = state.stations.firstOrNull()
            }
        } else if (state !is JourneyState.Loading) {
            _stationFlowState.value = null
            result = null
        }
        result
    }.stateIn(applicationScope, SharingStarted.Eagerly, null)

    /**
     * Only a plain tracking state exposes a tracker; a tracking warning yields null here.
     */
    private val trackerState: StateFlow<Tracker?> = journeyState
        .map { state -> (state as? JourneyState.Tracking)?.tracker }
        .stateIn(applicationScope, SharingStarted.Eagerly, null)

    private val trackingInfoState: StateFlow<TrackingInfo?> = trackerState
        .map { tracker -> tracker?.let { TrackingInfo(it) } }
        .stateIn(applicationScope, SharingStarted.Eagerly, null)

    private val _trackerIdState = MutableStateFlow<String?>(null)
    private val trackerIdState = _trackerIdState.asStateFlow()

    /**
     * Available only once the terms are accepted and the SDK has delivered an authenticated user.
     */
    private val bravaZoAvailableState: StateFlow<Boolean> = combine(
        bravaZoSettings.agbAcceptedFlow(),
        sessionState,
    ) { agbAccepted, status ->
        agbAccepted && status.user != null
    }.stateIn(applicationScope, SharingStarted.Eagerly, false)

    private val errorEvents = EventChannel<UserFacingException>()
    /**
     * Errors are shared only while someone collects, so errors posted with no subscriber are not
     * replayed to later collectors.
     */
    private val errorFlow: SharedFlow<UserFacingException> =
        errorEvents.flow().shareIn(applicationScope, SharingStarted.WhileSubscribed())

    fun getCheckState(): StateFlow<JourneyState> = journeyState

    fun getTrackerState(): StateFlow<Tracker?> = trackerState

    fun getTrackingInfoState(): StateFlow<TrackingInfo?> = trackingInfoState

    fun getErrorFlow(): SharedFlow<UserFacingException> = errorFlow

    fun getBravaZoAvailableState(): StateFlow<Boolean> = bravaZoAvailableState

    fun getTrackerIdState(): StateFlow<String?> = trackerIdState

    fun getStationState(): StateFlow<Station?> = stationState

    fun getSessionState(): StateFlow<UserStatus> {
        return _sessionState.asStateFlow()
    }

    fun clearLoading() {
        _loadingState.value = false
    }

    fun setStation(station: Station) {
        _stationFlowState.value = station
    }

    fun refreshLanguage(context: Context) {
        val refreshed = context.createLocalizedContext()
        languageTag = refreshed.getString(R.string.language_tag_simple)
        registerAuthListener()
        updateServiceNotification(refreshed, trackerState.value != null)
    }

    fun setPendingCheckOut(value: Boolean) {
        // A pending check-out is set only when the caller passes false and the current journey
        // state requires no user action.
        pendingCheckOut = !value && !journeyState.value.actionRequired()
    }

    fun clearPendingCheckOut() {
        pendingCheckOut = false
    }

    /**
     * The flag is cleared on the main thread, after work already queued there has run.
     */
    private fun resetPendingCheckOut() {
        if (!pendingCheckOut) {
            return
        }
        // The re-check inside the posted block skips the write if the flag was cleared in the
        // meantime.
        Handler(Looper.getMainLooper()).post {
            if (pendingCheckOut) {
                pendingCheckOut = false
            }
        }
    }

    fun showNotification(context: Context, notificationId: Int, textRes: Int) {
        val application = context.applicationContext as FeatureAwareApplication
        val message = context.getString(textRes)
        val notification: Notification = application.createBravaZoWarningNotification(message)
        notificationManager.notify(notificationId, notification)
    }

    private fun cancelNotification(notificationId: Int) {
        notificationManager.cancel(notificationId)
    }

    fun onProfileLoaded(loggedInProfile: TravelerModel) {
        val travelCard = loggedInProfile.getEffectiveTravelCardType()
        _sessionState.update { it.copy(userHasGA = travelCard.isGa) }
    }

    fun resetInsolvent() {
        _sessionState.update { it.copy(insolvent = false) }
    }

    fun checkIn(context: Context, travelClass: TravelClass) {
        // A second tap while a check-in is still running is ignored rather than starting a
        // parallel check-in.
        if (checkInJob?.isActive == true) {
            return
        }

        val preventionInfo = (context.applicationContext as FeatureAwareApplication).bravaZoFacade.checkInPreventionInfo
        // When check-in is prevented, the user sees an error whose arguments are only the non-null
        // parts of the prevention info, in order first then second.
        if (preventionInfo != null) {
            val exception = UserFacingException.createWithCode("VXA-7010", false)
            val first = preventionInfo.first
            if (first != null) {
                exception.addArgument(first)
            }
            val second = preventionInfo.second
            if (second != null) {
                exception.addArgument(second)
            }
            errorEvents.post(exception)
            return
        }

        // Without an initialized SDK check-in does nothing; a missing user after that throws
        // before any coroutine starts.
        val tracking = sdk?.telbeRio() ?: return
        val user = requireNotNull(sessionState.value.user)

        checkInJob = applicationScope.launch(Dispatchers.IO) {
            try {
                // A missing station throws IllegalStateException, which the catch below logs but
                // does not show to the user.
                val station = requireNotNull(getStationState().value)
                _stationFlowState.value = station
                _loadingState.value = true
                _trackerIdState.value = null
                // The payment method check runs before the first-ride introduction, so a missing
                // payment method is reported even on the first ride.
                PaymentMethodProcess(user, tariffProvider, bravaZoSettings).run()

                if (!bravaZoSettings.isFirstRideInfoShown() && !bravaZoSettings.isReturningUser()) {
                    // The first ride only shows the introduction instead of checking in.
                    bravaZoSettings.setFirstRideInfoShown(true)
                    errorEvents.post(UserFacingException.fromThrowable(ZalririxFirstRideException()))
                    return@launch
                }

                val userDetailsProcess = UserDetailsProcess(user)
                // User details and the profile are fetched in parallel; if either fails, the other
                // is cancelled and the error reaches the catch below.
                val results = coroutineScope {
                    listOf(
                        async { userDetailsProcess.getUserDetails() },
                        async { ticketRepository.getUserProfile() },
                    ).awaitAll()
                }
                // The casts follow the order of the list above; reordering the async calls breaks
                // them.
                val userDetails = results[0] as UserDetails
                val profile = results[1] as UserProfileDto
                val loggedInProfile = userProfileService.getLoggedInProfile()
                preferences.saveUserProfile(profile)
                val traveler = userProfileService.updateTraveler(profile, loggedInProfile)

                // The profile birthday is required here; a null birthday throws and aborts the
                // check-in with a user-facing error.
                val birthdayString = DateFormats.format(
                    DateFormats.parse(profile.birthday!!, DatePattern.PATTERN_DAY_MONTH_YEAR),
                    DatePattern.PATTERN_REST_YEAR_MONTH_DAY,
                )
                val details = userDetails.withUpdatedFinancialEmail(profile.email)
                    .withUpdatedLanguage(languageTag)
                    .withUpdatedPersonalInfo(profile.firstName, profile.lastName, birthdayString)
                userDetailsProcess.updateUserDetails(details)

                val passesProcess = PassesProcess(user)
                passesProcess.check()
                passesProcess.update(traveler)

                val communityId = CommunityId.create("CH-sbb")
                // Any travel class other than second maps to first class.
                val classLevel = if (travelClass == TravelClass.SECOND) ClassLevel.SECOND else ClassLevel.FIRST
                val params = CheckInParams(communityId, station, TicketSettings.create(classLevel))
                tracking.checkIn(params)
                // Marked only after the SDK accepted the check-in call, so a failed check-in does
                // not count as a past trip.
                bravaZoSettings.hasPastTrips = true
            } catch (error: Exception) {
                Log.e(TAG, error.message, error)
                // Payment method errors keep the loading state so the following payment flow can
                // continue from it; all other errors clear it.
                if (error !is ZalririxNoPaymentMethodAvailableException && error !is ZalririxNoPaymentMethodSetException) {
                    _loadingState.value = false
                }
                // IllegalStateException, which requireNotNull and check failures raise, is logged
                // but never shown to the user.
                if (error !is IllegalStateException) {
                    errorEvents.post(error.toUserFacing())
                }
            } finally {
                // Clearing the job lets the next checkIn call start even when this one was
                // cancelled or failed.
                checkInJob = null
            }
        }
    }

    fun checkOut() {
        val tracking = sdk?.telbeRio() ?: return
        try {
            // The tracker id is kept before checking out, because the tracker state goes to null
            // once tracking stops.
            _trackerIdState.value = trackerState.value?.trackerId?.value()
            tracking.checkOut(false)
        } catch (error: Exception) {
            Log.e(TAG, error.message, error)
            if (error !is IllegalStateException) {
                errorEvents.post(error.toUserFacing())
            }
        }
    }

    fun closeElsewhereTracker(onCheckOutElsewhereFailed: () -> Unit) {
        val activeSdk = sdk ?: return
        // Only the first close-tracker resolution is used; without one nothing happens and the
        // callback is never called.
        val resolution = activeSdk.notReadyResolutions()
            ?.filterIsInstance<NotReadyResolution.CloseTracker>()
            ?.firstOrNull()
            ?: return
        // The failure callback runs only when the resolution reports an error; success is silent.
        resolution.invoke { error ->
            if (error != null) {
                onCheckOutElsewhereFailed()
            }
        }
    }

    suspend fun loadJourneys(page: Page): PagedContainer<JourneyV3>? {
        // Returns null when not logged in, when the terms are not accepted or when the SDK is not
        // initialized, so callers cannot tell these cases from an empty result.
        if (preferences.isLoggedIn() && bravaZoSettings.isAgbAccepted()) {
            val historyProvider = sdk?.historyProvider() ?: return null
            return suspendCancellableCoroutine { continuation ->
                historyProvider.getJourneyV3s(page, object : JourneysCallback {
                    override fun onResult(container: PagedContainer<JourneyV3>?) {
                        continuation.resume(container)
                    }

                    override fun onError(throwable: Throwable) {
                        continuation.resumeWithException(throwable)
                    }
                })
            }
        }
        return null
    }

    suspend fun onAgbAccepted(context: Context) {
        // Accepting the terms while logged out throws, and the terms flag is not saved in that
        // case.
        check(preferences.isLoggedIn()) { "must be logged in" }
        bravaZoSettings.setAgbAccepted(true)
        initSdk(context)
        registerAuthListener()
    }

    fun registerAuthListener() {
        val activeSdk = sdk ?: return
        // Unregistering first keeps the listener from being registered twice when this is called
        // again, for example after a language change.
        activeSdk.unregisterAuthListener(authListener)
        activeSdk.registerAuthListener(authListener)
    }

    suspend fun refreshJourneys(forceRefresh: Boolean = false) {
        if (!preferences.isLoggedIn() || !bravaZoSettings.isAgbAccepted()) {
            return
        }
        // Once past trips are known, the history is not queried again unless forced; only one item
        // is fetched, enough to tell whether any trip exists.
        if (bravaZoSettings.hasPastTrips && !forceRefresh) {
            return
        }
        val historyProvider = sdk?.historyProvider() ?: return
        suspendCancellableCoroutine<Unit> { continuation ->
            historyProvider.getJourneyV3s(Page.first(1), object : JourneysCallback {
                override fun onResult(container: PagedContainer<JourneyV3>?) {
                    // A null container counts as no past trips.
                    bravaZoSettings.hasPastTrips = !container?.items.isNullOrEmpty()
                    continuation.resume(Unit)
                }

                override fun onError(throwable: Throwable) {
                    continuation.resumeWithException(throwable)
                }
            })
        }
    }

    suspend fun getJourneyById(id: String): JourneyV3? {
        return withContext(Dispatchers.IO) {
            // Throws when the SDK is not initialized.
            JourneyHistoryLoader(requireNotNull(sdk?.historyProvider())).getJourneyV3(id)
        }
    }

    suspend fun watchForJourney(id: String, detailLevel: HistoricalDataProvider.JourneyDetailLevel): WatchedJourney {
        return withContext(Dispatchers.IO) {
            JourneyHistoryLoader(requireNotNull(sdk?.historyProvider())).watchJourney(id, detailLevel)
        }
    }

    suspend fun initSdk(context: Context) {
        // Runs on the main thread so the null check and the assignment of sdk cannot interleave
        // between two callers, which would build two SDK instances.
        withContext(Dispatchers.Main.immediate) {
            // Initialization is skipped when an SDK already exists, when logged out or before the
            // terms are accepted.
            if (sdk != null) {
                return@withContext
            }
            if (!preferences.isLoggedIn()) {
                return@withContext
            }
            if (!bravaZoSettings.isAgbAccepted()) {
                return@withContext
            }
            val applicationContext = context.applicationContext
            val application = applicationContext as FeatureAwareApplication
            log("========= Initializing =========", false)
            val newSdk = zalririxSdkBuilder(applicationContext) {
                application.bravaZoFacade.configureSdk(this)
            }.build()
            // Listeners are attached before sdk is published, so no state change is missed once
            // other methods can see the instance.
            newSdk.telbeRio().setStateListener { state ->
                _journeyState.value = JourneyState.from(context, state)
            }
            newSdk.telbeRio().setCheckoutWarningListener {
                application.bravaZoFacade.onInAppCheckoutWarningReceived()
            }
            val broadcastManager = LocalBroadcastManager.getInstance(context)
            // Each action gets its own receiver, and none is unregistered here; these broadcasts
            // are only logged.
            broadcastManager.registerReceiver(actionLogReceiver(), IntentFilter("com.zalririx.CHECKOUT_WARNING"))
            broadcastManager.registerReceiver(actionLogReceiver(), IntentFilter("com.zalririx.TRACKING_IDLE"))
            broadcastManager.registerReceiver(actionLogReceiver(), IntentFilter("com.zalririx.sdk.LOCATION_OUTDATED_WARNING"))
            sdk = newSdk
            // The service notification needs sdk to be set, since it returns early while sdk is
            // null.
            updateServiceNotification(context, true)
            applicationScope.launch(Dispatchers.IO) {
                refreshJourneys()
            }
            val widgetsHost = application.commutingWidgetsHost
            if (widgetsHost != null) {
                applicationScope.launch(Dispatchers.IO) {
                    // Every tracker change refreshes the widgets; the collection lasts as long as
                    // the app scope.
                    trackerState.collect {
                        widgetsHost.update(applicationContext)
                    }
                }
            }
        }
    }

    private fun actionLogReceiver(): BroadcastReceiver {
        return object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                log(intent?.action ?: return)
            }
        }
    }

    private fun log(message: String, persist: Boolean = true) {
        logger.log(LogEntry(message), persist)
    }

    private fun updateServiceNotification(context: Context, isTracking: Boolean) {
        val tracking = sdk?.telbeRio() ?: return
        val application = context.applicationContext as FeatureAwareApplication
        tracking.setServiceNotification(application.createServiceNotification(isTracking))
    }

    private fun logout() {
        val activeSdk = sdk ?: return
        // The user is logged out locally before the session is cleared, since the reference is
        // lost afterwards.
        _sessionState.value.user?.localLogout()
        _sessionState.value = UserStatus(user = null)
        activeSdk.logout()
    }

    private inner class SdkAuthListener : AuthListener {
        private var unauthorizedJob: Job? = null

        private suspend fun authenticate(unauthorizedContext: UnauthorizedContext, token: CalsaRaToken, language: Language) {
            // The coroutine resumes on every callback, whether or not authentication succeeded.
            suspendCancellableCoroutine<Unit> { continuation ->
                unauthorizedContext.authenticateWithCalsaRa(token, language) {
                    continuation.resume(Unit)
                }
            }
        }

        override fun onAuthenticated(session: Session) {
            log("AuthListener [onAuthenticated]", false)
            _sessionState.update {
                it.copy(
                    user = session.user,
                    agbAccepted = bravaZoSettings.isAgbAccepted(),
                    authIssue = false,
                )
            }
            applicationScope.launch(Dispatchers.Default) {
                refreshJourneys()
            }
        }

        override fun onUnauthenticated(unauthorizedContext: UnauthorizedContext) {
            log("AuthListener [onUnauthenticated]", false)
            // Re-authentication is attempted only while logged in with accepted terms; otherwise
            // the session is reset with no user.
            if (preferences.isLoggedIn() && bravaZoSettings.isAgbAccepted()) {
                // A running re-authentication is not restarted by repeated unauthenticated
                // callbacks.
                if (unauthorizedJob?.isActive == true) {
                    return
                }
                _sessionState.update {
                    it.copy(agbAccepted = bravaZoSettings.isAgbAccepted())
                }
                unauthorizedJob = applicationScope.launch(Dispatchers.IO) {
                    val token = ticketRepository.getCalsaRaToken()
                    // The language tag must match a Language constant once uppercased, or valueOf
                    // throws inside the job.
                    authenticate(unauthorizedContext, token, Language.valueOf(languageTag.uppercase()))
                }
            } else {
                _sessionState.value = UserStatus(user = null)
            }
        }
    }
}
