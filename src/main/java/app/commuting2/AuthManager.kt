/*
 * Keeps the app-wide sign-in state and carries out sign-in, sign-out and the profile and info-box
 * syncs. login and logout call CalsaRaManager, update OAuthManager, UserAccountStore and the
 * tickets and travelers tables, and notify FeatureRegistry. Both end in setState, which changes
 * authStateFlow and pings userProfileSyncFlow only on a real change. Outcomes go out through
 * SharedFlows fed with tryEmit, so emitting never suspends. With no collector an event is lost,
 * and with a slow collector a second pending event is dropped. There is one instance per process,
 * and it holds the application context.
 */
package app.commuting2

import android.content.Context
import app.calsara.OAuthManager
import app.data.MobservRepository
import app.db.tables.GhettoBoxDbTable
import app.db.tables.TicketsDbTable
import app.db.tables.TravelersDbTable
import app.preferences.UserAccountStore
import app.pass.TicketType
import calsara.CalsaRaManager
import ch.sbb.mobile.android.vnext.common.calsara.CalsaRaException
import ch.sbb.mobile.android.vnext.common.exceptions.UserFacingException
import ch.sbb.mobile.android.vnext.common.model.traveler.TravelerModel
import features.registry.FeatureRegistry
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import java.time.LocalDateTime

/**
 * Holds the app's sign-in state. Signing in and out goes through CalsaRaManager (OIDC); the state
 * starts from the subject that OAuthManager keeps in its TokenStore after a sign-in.
 */
class AuthManager private constructor(private val context: Context) {

    enum class LoginState { AUTHORIZED, UNAUTHORIZED }

    /**
     * Seeded once at construction from the stored subject alone: null or empty starts
     * UNAUTHORIZED, anything else starts AUTHORIZED.
     */
    private val authState = MutableStateFlow(
        if (OAuthManager.subject.isNullOrEmpty()) LoginState.UNAUTHORIZED else LoginState.AUTHORIZED
    )
    val authStateFlow: StateFlow<LoginState> = authState

    private val errors = MutableSharedFlow<UserFacingException>(extraBufferCapacity = 1)

    /** Failed sign-ins and sign-outs; the main screen shows each as an error dialog. */
    val errorFlow: SharedFlow<UserFacingException> = errors

    private val userProfileSync = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    /** Emits after each change of the signed-in user, so profile data is read again. */
    val userProfileSyncFlow: SharedFlow<Unit> = userProfileSync

    private val tripsSync = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    /** Emits when the signed-in traveler's travel cards could not be synced; the main screen marks the profile tab. */
    val tripsSyncFlow: SharedFlow<Unit> = tripsSync

    private val calsaRaSync = MutableSharedFlow<Boolean>(extraBufferCapacity = 1)

    /** Emits after each travel-card sync of a signed-in user whether it succeeded. */
    val calsaRaSyncFlow: SharedFlow<Boolean> = calsaRaSync

    /**
     * Uses the passed context, not the one the instance holds. A failed result (non-zero code or
     * no access token) only emits an error and leaves the state untouched.
     */
    suspend fun login(context: Context) {
        val result = CalsaRaManager[context].login()
        if (result.errorCode != 0 || result.accessToken.isNullOrEmpty()) {
            errors.tryEmit(UserFacingException.fromThrowable(CalsaRaException(result, "login")))
            return
        }
        // Without a user id the subject and stored login stay as they were, but the profile and
        // ticket steps below still run.
        result.getUserId()?.let { userId ->
            OAuthManager.setSubject(userId)
            // the account's sign-in email, as the sign-in server tells it
            val email = runCatching { CalsaRaManager[context].getUserInfo().userInfo?.authenEmail }.getOrNull()
            // The email is null when the user-info call failed, and that does not stop the
            // sign-in.
            UserAccountStore.getInstance(context).saveCalsaRaLogin(userId, email, null, null)
        }
        // the profile is read first, so the screens that follow the state show the signed-in traveler
        syncProfile(UserAccountStore.getInstance(context))
        // the account's tickets (with those bought here before), so the tickets tab lists them on the sign-in event
        runCatching {
            // runCatching swallows any failure of the upload or the table write, so the sign-in
            // completes without the tickets.
            val tickets = TicketsDbTable(context)
            tickets.deleteOldTicketsAndSaveNew(MobservRepository.get(context).uploadLocalTickets(tickets.queryAll()), UserAccountStore.getInstance(context).calsaRaIdOrFallback)
        }
        // The state switches only after the profile and ticket steps, and FeatureRegistry hears of
        // it last. syncProfile is called directly because syncCalsaRaAbos would return early while
        // the state is still UNAUTHORIZED.
        setState(LoginState.AUTHORIZED)
        FeatureRegistry.notifyLogin(context, true)
    }

    /** Refused (nothing happens) while a feature module vetoes it, e.g. during a check-in trip. */
    suspend fun logout(context: Context) {
        if (!FeatureRegistry.canLogout(context)) return
        // The server result is checked only after the local clean-up and the FeatureRegistry
        // notice, so a failed sign-out still shows an error and still ends UNAUTHORIZED.
        val result = CalsaRaManager[context].logout()
        // The session ends on this device even when the server could not be told; the next start begins signed out.
        OAuthManager.clearStore()
        OAuthManager.setSubject(null)
        UserAccountStore.getInstance(context).clearKeepingCalsaRaId()
        // No traveler stays marked as logged in, so the next sign-in's profile sync picks the
        // logged-in traveler again.
        TravelersDbTable(context).setAllLoggedOut()
        FeatureRegistry.notifyLogin(context, false)
        if (result.errorCode != 0) {
            errors.tryEmit(UserFacingException.fromThrowable(CalsaRaException(result, "logout")))
        }
        setState(LoginState.UNAUTHORIZED)
    }

    /** Renews the access token of a signed-in user when it is about to expire; a failure throws. */
    suspend fun refreshAuth() {
        // While UNAUTHORIZED it returns without contacting the server.
        if (authState.value == LoginState.AUTHORIZED) {
            CalsaRaManager[context].requestToken()
        }
    }

    /** Forgets the sign-in on this device, as after a change of backend the session is void. */
    fun reset(context: Context) {
        // Unlike logout, there is no veto check and no server call, and the account store, the
        // travelers table and the feature modules are left as they are.
        OAuthManager.clearStore()
        OAuthManager.setSubject(null)
        setState(LoginState.UNAUTHORIZED)
    }

    /**
     * Fetches the current info boxes from the backend and stores them, keeping the read flag of
     * boxes already shown.
     */
    suspend fun syncGhettoBoxes() {
        // Runs in any sign-in state and has no catch, so a failed fetch throws to the caller
        // before updateAll runs, and the stored boxes stay as they were.
        GhettoBoxDbTable(context).updateAll(MobservRepository.get(context).getGhettoBoxes())
    }

    /**
     * Reads the signed-in user's profile with its travel cards from the backend into the travelers
     * table; without force only when the last sync is not recent.
     */
    suspend fun syncCalsaRaAbos(force: Boolean) {
        if (authState.value != LoginState.AUTHORIZED) return
        val account = UserAccountStore.getInstance(context)
        // Example: force false with a recent sync returns here. force true skips only this check,
        // not the sign-in check above.
        if (!force && account.isTravelersSyncRecent) return
        syncProfile(account)
    }

    /**
     * Any exception, from the backend or from a table, ends in calsaRaSync false plus a tripsSync
     * ping. On success the sync time is recorded before true is emitted.
     */
    private suspend fun syncProfile(account: UserAccountStore) {
        try {
            val profile = MobservRepository.get(context).getUserProfile()
            account.setUserProfile(profile)
            val travelers = TravelersDbTable(context)
            // the first sync after a sign-in makes the account holder the logged-in traveler
            val loggedIn = runCatching { travelers.queryLoggedIn() }.getOrElse {
                val known = runCatching {
                    travelers.queryOne(profile.firstName.orEmpty(), profile.lastName.orEmpty(), profile.dateOfBirth.orEmpty())
                }.getOrNull()
                val traveler = known?.copy(isLoggedIn = true) ?: TravelerModel(
                    null, profile.lastName.orEmpty(), profile.firstName.orEmpty(), profile.dateOfBirth.orEmpty(), TicketType.NONE, true
                )
                traveler.copy(id = travelers.storeOne(traveler))
            }
            travelers.updateFromUserProfile(profile, loggedIn)
            account.setTravelersSyncDateTime(LocalDateTime.now())
            calsaRaSync.tryEmit(true)
        } catch (e: Exception) {
            calsaRaSync.tryEmit(false)
            tripsSync.tryEmit(Unit)
        }
    }

    private fun setState(state: LoginState) {
        // A call with the current state does nothing, so a repeated logout or reset emits no
        // profile-sync event.
        if (authState.value != state) {
            authState.value = state
            userProfileSync.tryEmit(Unit)
        }
    }

    companion object {
        @Volatile
        private var instance: AuthManager? = null

        /**
         * Uses double-checked locking on the volatile field. The first caller's application
         * context is kept, and later contexts are ignored.
         */
        @JvmStatic
        fun getInstance(context: Context): AuthManager =
            instance ?: synchronized(this) { instance ?: AuthManager(context.applicationContext).also { instance = it } }

        @JvmStatic
        operator fun get(context: Context): AuthManager = getInstance(context)
    }
}
