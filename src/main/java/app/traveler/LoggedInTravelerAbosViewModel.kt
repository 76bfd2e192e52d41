/*
 * Keeps a list of ticket items and the logged-in traveler in state flows, and rebuilds both from
 * the local traveler table and the account store. An initial load runs on the first auth state and
 * again on every user profile sync event. A full sync first refreshes auth and, if needed, the
 * user profile, then re-reads the traveler before rebuilding. Edits to fare network travel cards
 * write to their table and then trigger the same reload.
 */
package app.traveler

import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.commuting2.AuthManager
import app.data.MobservRepository
import app.db.tables.FareNetworkTravelCardsDbTable
import app.db.tables.TravelersDbTable
import app.preferences.UserAccountStore
import app.tabs.BaseViewModelFactory

import ch.sbb.mobile.android.vnext.common.exceptions.UserFacingException
import ch.sbb.mobile.android.vnext.common.model.traveler.FareNetworkTravelCardModel
import ch.sbb.mobile.android.vnext.common.model.traveler.TravelerModel
import ch.sbb.mobile.android.vnext.common.state.ViewState

import ticket.TicketListItem

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Open so that subclasses can change how reloadAbos and reloadAbosOnEvent load, for example by
 * turning them into full syncs.
 */
@Suppress("RedundantVisibilityModifier")
open class LoggedInTravelerAbosViewModel(
    private val mobservRepository: MobservRepository,
    private val travelersDbTable: TravelersDbTable,
    private val authManager: AuthManager,
    private val accountPreferences: UserAccountStore,
    private val fareNetworkTravelCardsDbTable: FareNetworkTravelCardsDbTable,
    private val context: Context,
) : ViewModel() {

    /**
     * Starts as Loading(true), so the state reads as loading before the first load has been
     * dispatched.
     */
    private val viewStateMutable = MutableStateFlow<ViewState>(ViewState.Loading(true))

    private val viewState: StateFlow<ViewState> = viewStateMutable.asStateFlow()

    private val abosMutable = MutableStateFlow<List<TicketListItem>>(emptyList())

    val abos: StateFlow<List<TicketListItem>> = abosMutable.asStateFlow()

    protected val travelerMutable = MutableStateFlow<TravelerModel?>(null)

    val traveler: StateFlow<TravelerModel?> = travelerMutable.asStateFlow()

    init {
        // Dispatched (not immediate): the auth state flow emits its current value at once, and
        // reloadAbos is overridden by subclasses whose own fields are set only after this init.
        viewModelScope.launch(Dispatchers.Main) {
            authManager.authStateFlow.take(1).collect {
                reloadAbos()
            }
        }

        viewModelScope.launch {
            // This collector never completes, so it reloads on every emission until viewModelScope
            // is cancelled.
            authManager.userProfileSyncFlow.collect {
                reloadAbosOnEvent()
            }
        }
    }

    fun loadAbos(fullSync: Boolean) {
        // The flag is the inverse of fullSync, so loadAbos(true) publishes Loading(false) and
        // loadAbos(false) publishes Loading(true).
        viewStateMutable.value = ViewState.Loading(!fullSync)

        viewModelScope.launch(Dispatchers.IO) {
            try {
                // Without a CalsaRa id no traveler is looked up, and the list is built from a
                // null traveler.
                if (!accountPreferences.hasCalsaRaId()) {
                    updateAboListItems()
                } else {
                    val traveler = travelersDbTable.queryLoggedIn()

                    // Publishes the stored traveler at once, so the list shows before the network
                    // sync finishes.
                    updateAboListItems(traveler)

                    if (fullSync) {
                        loadAbosInternal(traveler)
                        // Reads the traveler again because updateFromUserProfile may have changed
                        // the stored row during the sync.
                        updateAboListItems(travelersDbTable.queryLoggedIn())
                    }
                }

                // Success is set only after every step has finished, so a failure at any point,
                // including in either async task, ends in Error instead.
                viewStateMutable.value = ViewState.Success
            } catch (e: Exception) {
                viewStateMutable.value =
                    ViewState.Error(UserFacingException.FACTORY.fromThrowable(e))
            }
        }
    }

    fun deleteFareNetworkTravelcard(id: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            // There is no try/catch here, so a failing delete skips the reload.
            fareNetworkTravelCardsDbTable.deleteById(id)
            reloadAbos()
        }
    }

    protected open fun reloadAbos() {
        loadAbos(fullSync = false)
    }

    protected open fun reloadAbosOnEvent() {
        loadAbos(fullSync = false)
    }

    /**
     * Publishes traveler before abos, so a collector of abos can already read the matching
     * traveler.
     */
    protected fun updateAboListItems(travelerModel: TravelerModel? = null) {
        travelerMutable.value = travelerModel

        abosMutable.value = TravelCardItemFactory.buildTravelCardItems(
            context = context,
            traveler = travelerModel,
            accountPreferences = accountPreferences
        )
    }

    // Refreshes the auth state and, if no CKM number is known yet, syncs the user profile in parallel.
    protected suspend fun loadAbosInternal(
        traveler: TravelerModel? = null,
    ) = withContext(Dispatchers.IO) {

        awaitAll(
            async {
                authManager.refreshAuth()
            },
            async {
                // The profile is fetched only while no CKM number is stored, so once
                // setUserProfile has stored one, later syncs only refresh auth.
                if (accountPreferences.getCkmNumber() == null) {
                    val userProfile = mobservRepository.getUserProfile()
                    accountPreferences.setUserProfile(userProfile)
                    // Receives the traveler read before the sync, which may be null when
                    // loadAbosInternal is called without one.
                    travelersDbTable.updateFromUserProfile(userProfile, traveler)
                }
            }
        )
    }

    fun updateFareNetworkTravelcard(fareNetworkTravelCardModel: FareNetworkTravelCardModel) {
        viewModelScope.launch(Dispatchers.IO) {
            // Uses the last traveler published by updateAboListItems and does nothing if none is
            // set yet or its id is null.
            val traveler = traveler.value ?: return@launch
            fareNetworkTravelCardsDbTable.storeOne(fareNetworkTravelCardModel, traveler.id ?: return@launch)
            reloadAbos()
        }
    }

    @Suppress("RedundantVisibilityModifier")
    class LoggedInTravelerAbosViewModelFactory(
        private val mobservRepository: MobservRepository,
        private val travelersDbTable: TravelersDbTable,
        private val authManager: AuthManager,
        private val accountPreferences: UserAccountStore,
        private val fareNetworkTravelCardsDbTable: FareNetworkTravelCardsDbTable,
        private val context: Context,
    ) :
        BaseViewModelFactory<LoggedInTravelerAbosViewModel>() {
        /**
         * Always builds the base class, never a subclass, with the same dependencies this factory
         * was given.
         */
        override fun createViewModel(): LoggedInTravelerAbosViewModel {
            return LoggedInTravelerAbosViewModel(
                mobservRepository = mobservRepository,
                travelersDbTable = travelersDbTable,
                authManager = authManager,
                accountPreferences = accountPreferences,
                fareNetworkTravelCardsDbTable = fareNetworkTravelCardsDbTable,
                context = context
            )
        }
    }
}
