/*
 * Holds the editable state of one fellow traveler and stores it. Names, birth date and ticket type
 * live in StateFlows, the fare-network and CalsaRa cards in LiveData. The *InDb fields snapshot
 * the stored values so canDismiss can tell whether anything was edited. In init the state comes
 * from a model restored from saved state, else from the database for an existing travelerId, else
 * from defaults for a new traveler, and a saved-state provider writes the current model and
 * snapshot back on each save. Card changes are stored at once for an existing traveler; the
 * traveler itself is stored only in saveTraveler.
 */
package zalrevex

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.atinternet.screens.LoggedInTravelerAddAboDialogScreen
import ch.sbb.mobile.android.vnext.common.atinternet.screens.TavelerDetailCreateScreen
import ch.sbb.mobile.android.vnext.common.atinternet.screens.TavelerDetailEditScreen
import ch.sbb.mobile.android.vnext.common.exceptions.DbOperationException
import ch.sbb.mobile.android.vnext.common.exceptions.DuplicateTravelerUserFacingException
import ch.sbb.mobile.android.vnext.common.model.traveler.FareNetworkTravelCardModel
import ch.sbb.mobile.android.vnext.common.model.traveler.CalsaRaTravelCardModel
import ch.sbb.mobile.android.vnext.common.model.traveler.TravelerModel
import app.dates.DateFormats
import app.db.tables.FareNetworkTravelCardsDbTable
import app.db.tables.TravelersDbTable
import java.time.LocalDate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.stateIn
import app.pass.TicketType
import app.common.types.DatePattern
import app.preferences.UserAccountStore
import androidx.savedstate.SavedStateRegistryOwner
import app.state.BaseLiveData
import app.state.MutableLiveData
import app.tabs.ViewModelFactory
import tracking.AtiTrackingHelper

/**
 * travelerId null means a new traveler without a database row; the handle carries the bundle
 * written by the provider in init.
 */
@Suppress("LargeClass")
class TravelerDetailContentViewModel(
    val travelerId: Long?,
    private val travelersDbTable: TravelersDbTable,
    private val fareNetworkTravelCardsDbTable: FareNetworkTravelCardsDbTable,
    private val atiTrackingHelper: AtiTrackingHelper,
    private val accountPreferences: UserAccountStore,
    savedStateHandle: SavedStateHandle
) : ViewModel() {

    /**
     * The four snapshots start at the empty form's values, which a new traveler's form also holds,
     * so canDismiss is true until something is typed.
     */
    var firstNameInDb: String = ""

    var lastNameInDb: String = ""

    var birthdateNameInDb: LocalDate? = null

    var travelCardTypeInDb: TicketType = TicketType.NONE

    private fun loadFromModel(model: TravelerModel) {
        // subscribed stores the inverse of isLoggedIn, and isSubscribed() returns true only when
        // it is false, so isSubscribed() ends up equal to model.isLoggedIn and buildTraveler()
        // writes it back unchanged.
        subscribed.value = model.isLoggedIn.not()
        firstName.value = model.firstName
        lastName.value = model.familyName
        // An empty stored string means no birth date and maps to null, the inverse of
        // buildTraveler().
        birthDate.value = if (model.dateOfBirth.isEmpty()) {
            null
        } else {
            DateFormats.parseDate(model.dateOfBirth, DatePattern.PATTERN_DAY_MONTH_YEAR)
        }
        travelCardTypeFlow.value = model.travelCardType
        mutableTravelCards.setValue(model.fareNetworkTravelCards.map { TravelCardItem(it) })
        // CalsaRa cards are not shown or edited here; they are kept only so buildTraveler writes
        // them back unchanged.
        mutableCalsaRaCards.setValue(model.calsaRaTravelCards.toList())
    }

    /**
     * This stays null until a model is loaded, so a new traveler counts as not subscribed and the
     * tracking in trackScreenOnResume waits for the first loaded value.
     */
    val subscribed = MutableStateFlow<Boolean?>(null)

    // First name
    val firstName = MutableStateFlow("")
    /**
     * Holds a string resource id for the error, or null when valid; it changes only when
     * onFirstNameChanged runs.
     */
    val firstNameError = MutableStateFlow<Int?>(null)
    val onFirstNameChanged = { input: String ->
        firstNameError.value = validateRequiredField(input)
    }

    // Last name
    val lastName = MutableStateFlow("")
    val lastNameError = MutableStateFlow<Int?>(null)
    val onLastNameChanged = { input: String ->
        lastNameError.value = validateRequiredField(input)
    }

    // Birth date
    val birthDate = MutableStateFlow<LocalDate?>(null)
    val birthDateError = MutableStateFlow<Int?>(null)
    /**
     * Receives the formatted date text from the fragment, so a null date arrives as an empty
     * string.
     */
    val onBirthDateChanged = { input: String ->
        birthDateError.value = validateRequiredField(input)
    }

    // Defaults
    val defaultBirthDate: LocalDate = LocalDate.now().withYear(1983)

    /**
     * Null until init or a load sets it; buildTraveler falls back to NONE while it is null.
     */
    val travelCardTypeFlow = MutableStateFlow<TicketType?>(null)

    // Derived state
    val fullName = combine(firstName, lastName) { first, last -> "$first $last" }
        .stateIn(viewModelScope, SharingStarted.Eagerly, "")

    /**
     * The *InDb fields are plain vars, not flows, so changing them does not re-emit here; the
     * result is only recomputed when one of the four edited flows changes.
     */
    val canDismiss = combine(
        firstName, lastName, birthDate, travelCardTypeFlow
    ) { f, l, b, t ->
        f == firstNameInDb && l == lastNameInDb && b == birthdateNameInDb && t == travelCardTypeInDb
    }.stateIn(viewModelScope, SharingStarted.Eagerly, true)

    /**
     * Only this class writes the cards; travelCards exposes them read-only.
     */
    private val mutableTravelCards = MutableLiveData(emptyList<TravelCardItem>())
    val travelCards: BaseLiveData<List<TravelCardItem>> = mutableTravelCards
    private val mutableCalsaRaCards = MutableLiveData(emptyList<CalsaRaTravelCardModel>())
    private val calsaRaCards: BaseLiveData<List<CalsaRaTravelCardModel>> = mutableCalsaRaCards

    /**
     * Starts as true so the form is not flagged as incomplete before the first combined value
     * arrives.
     */
    val informationComplete = combine(
        firstName,
        lastName,
        birthDate
    ) { f, l, b ->
        f.isNotEmpty() && l.isNotEmpty() && b != null
    }.stateIn(viewModelScope, SharingStarted.Eagerly, true)

    /**
     * init follows every property declaration, since Kotlin runs initializers in order and
     * loadFromModel needs the flows and LiveData already created.
     */
    init {
        // The whole state is kept as one bundle under STATE_KEY_SAVED_STATE, the key the provider
        // below writes to.
        val savedState = savedStateHandle.get<Bundle>(STATE_KEY_SAVED_STATE)
        // A restored model takes precedence over the database, so edits made before process death
        // are kept.
        val restoredModel = savedState?.getParcelable<TravelerModel>(STATE_KEY_TRAVELER_MODEL)
        firstNameInDb = savedState?.getString(STATE_KEY_FIRST_NAME_IN_DB).orEmpty()
        lastNameInDb = savedState?.getString(STATE_KEY_LAST_NAME_IN_DB).orEmpty()
        // A nullable cast, so a missing bundle or key leaves the snapshot at null, as for a
        // traveler with no stored birth date.
        birthdateNameInDb = savedState?.getSerializable(STATE_KEY_BIRTH_DATE_NAME_IN_DB) as LocalDate?
        travelCardTypeInDb =
            savedState?.getSerializable(STATE_KEY_TRAVEL_CARD_TYPE_IN_DB) as? TicketType ?: TicketType.NONE

        // The snapshot fields above must be restored before loadFromModel, so the values it emits
        // are compared against the restored snapshot in canDismiss.
        if (restoredModel != null) {
            // Restore from saved state
            loadFromModel(restoredModel)
        } else if (travelerId != null) {
            // Load from DB
            loadTravelerFromDb(travelerId)
        } else {
            // New traveler
            travelCardTypeFlow.value = TicketType.NONE
        }

        // The provider runs each time state is saved, so it captures the current edits and
        // snapshot rather than the values present at construction.
        savedStateHandle.setSavedStateProvider(STATE_KEY_SAVED_STATE) {
            // E.g. after a stored traveler's first name is edited, both the edited model and the
            // old name are saved, so after a restore canDismiss still reports the change.
            bundleOf(
                STATE_KEY_TRAVELER_MODEL to buildTraveler(),
                STATE_KEY_FIRST_NAME_IN_DB to firstNameInDb,
                STATE_KEY_LAST_NAME_IN_DB to lastNameInDb,
                STATE_KEY_BIRTH_DATE_NAME_IN_DB to birthdateNameInDb,
                STATE_KEY_TRAVEL_CARD_TYPE_IN_DB to travelCardTypeInDb
            )
        }
    }

    // Functions
    fun buildTraveler(): TravelerModel {
        // A null birth date is stored as an empty string, which loadFromModel reads back as null.
        val dateOfBirthString = birthDate.value?.let { date ->
            DateFormats.formatDate(date, DatePattern.PATTERN_DAY_MONTH_YEAR)
        }.orEmpty()

        // The flows are read at call time, so the model reflects the latest edits.
        return TravelerModel(
            id = travelerId,
            firstName = firstName.value,
            familyName = lastName.value,
            dateOfBirth = dateOfBirthString,
            travelCardType = travelCardTypeFlow.value ?: TicketType.NONE,
            isLoggedIn = isSubscribed(),
            fareNetworkTravelCards = travelCards.value.orEmpty().map(TravelCardItem::model).toSet(),
            calsaRaTravelCards = calsaRaCards.value.orEmpty().toSet()
        )
    }

    private fun loadTravelerFromDb(travelerId: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val traveler = travelersDbTable.queryOne(travelerId)
                // Keep these values for detecting changes to save requirement
                firstNameInDb = traveler.firstName
                // The snapshot is set before loadFromModel updates the flows, so the emissions it
                // triggers compare equal and canDismiss stays true for an unedited traveler.
                lastNameInDb = traveler.familyName
                // Same empty-string rule as loadFromModel, so the snapshot and the flow end up
                // with equal values.
                birthdateNameInDb = if (traveler.dateOfBirth.isEmpty()) {
                    null
                } else {
                    DateFormats.parseDate(traveler.dateOfBirth, DatePattern.PATTERN_DAY_MONTH_YEAR)
                }
                travelCardTypeInDb = traveler.travelCardType

                // loadFromModel sets the StateFlows and mutableTravelCards.value, which is why it
                // is switched to Main rather than run on IO.
                withContext(Dispatchers.Main) {
                    loadFromModel(traveler)
                }
            } catch (e: Exception) {
                // Loading failures are ignored
            }
        }
    }

    /**
     * Returns a string resource id for the error message, or null when the field is filled.
     */
    private fun validateRequiredField(input: String): Int? {
        // E.g. an empty input gives label_form_error_requiredField; any non-empty text, even a
        // single space, gives null.
        return if (input.isEmpty()) {
            R.string.label_form_error_requiredField
        } else {
            null
        }
    }

    fun isSubscribed(): Boolean {
        // false gives true, while true and null both give false.
        return subscribed.value == false
    }

    /**
     * Removes the row and, for a stored card, its database row, then posts the shorter list.
     */
    fun removeTravelCard(index: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            // index must be within the current list, otherwise removeAt throws inside the
            // coroutine.
            val currentList = travelCards.value.orEmpty().toMutableList()
            val removedItem = currentList.removeAt(index)
            deleteFareNetworkTravelCardFromDbIfPresent(removedItem.model)
            // postValue, since this runs on an IO thread.
            mutableTravelCards.postValue(currentList)
        }
    }

    /**
     * Both exceptions are declared for callers; the fragment's runAndLeave catches any Exception
     * and shows it.
     */
    @Throws(DbOperationException::class, DuplicateTravelerUserFacingException::class)
    suspend fun saveTraveler() {
        // Runs entirely on IO, so callers may call it from the main thread.
        withContext(Dispatchers.IO) {
            val traveler = buildTraveler()
            // The default travel card type is only written to the account preferences for a
            // subscribed traveler.
            if (isSubscribed()) {
                accountPreferences.setDefaultTravelCardType(traveler.travelCardType)
            }
            travelersDbTable.storeOne(buildTraveler())
            // The reset follows only a storeOne that returned, so a failed store leaves tracking
            // untouched.
            atiTrackingHelper.reset()
        }
    }

    @Throws(DbOperationException::class)
    suspend fun deleteTraveler() = withContext(Dispatchers.IO) {
        // Without a travelerId nothing is deleted, tracking is not reset, and the call returns
        // null.
        travelerId?.let { id ->
            travelersDbTable.delete(id)
            // As in saveTraveler, the reset follows only a completed delete.
            atiTrackingHelper.reset()
        }
    }

    /**
     * The list is copied before the card is stored, so the row replaced is the one at index in the
     * list as it stood when the call began.
     */
    fun updateTravelCard(index: Int, fareNetworkTravelCardModel: FareNetworkTravelCardModel) {
        viewModelScope.launch(Dispatchers.IO) {
            val currentList = travelCards.value.orEmpty().toMutableList()
            fareNetworkTravelCardModel.also {
                it.id = saveTravelCard(it)
            }
            // index must be within the current list; the stored card replaces the entry with its
            // id from saveTravelCard.
            currentList[index] = TravelCardItem(fareNetworkTravelCardModel)
            // postValue, since this runs on an IO thread.
            mutableTravelCards.postValue(currentList)
        }
    }

    fun addTravelCard(fareNetworkTravelCardModel: FareNetworkTravelCardModel) {
        viewModelScope.launch(Dispatchers.IO) {
            // Cards are matched by fareNetworkCode, so adding a card for a network already in the
            // list replaces that entry instead of appending a second one.
            val existingItem = travelCards.value.orEmpty().firstOrNull {
                it.model.fareNetworkCode == fareNetworkTravelCardModel.fareNetworkCode
            }

            // The card is stored first so its list entry carries the database id.
            fareNetworkTravelCardModel.id = saveTravelCard(fareNetworkTravelCardModel)

            val currentList = mutableTravelCards.value.orEmpty().toMutableList()
            if (existingItem != null) {
                // The index is looked up in the current value; e.g. with cards for networks X and
                // Y, adding another Y card replaces index 1 and the list keeps two entries.
                val index = mutableTravelCards.value.orEmpty().indexOf(existingItem)
                currentList[index] = TravelCardItem(fareNetworkTravelCardModel)
            } else {
                currentList.add(TravelCardItem(fareNetworkTravelCardModel))
            }
            mutableTravelCards.postValue(currentList)
        }
    }

    private suspend fun saveTravelCard(model: FareNetworkTravelCardModel): Long? {
        // With no travelerId the card is not stored and its id becomes null, so it only lives in
        // the list until the traveler is saved.
        val travelerId = travelerId ?: return null
        // storeOne links the card to the traveler's row through personItemId, and its result
        // becomes the card's id.
        return fareNetworkTravelCardsDbTable.storeOne(
            networkTravelCard = model,
            personItemId = travelerId
        )
    }

    private suspend fun deleteFareNetworkTravelCardFromDbIfPresent(model: FareNetworkTravelCardModel) {
        // Cards of a traveler without an id were never stored, so there is nothing to delete.
        if (travelerId == null) return
        if (model.id != null) {
            // model.id is a mutable property, so it cannot be smart-cast and is read again with
            // !!.
            fareNetworkTravelCardsDbTable.deleteById(model.id!!)
        }
    }

    /**
     * A new traveler always tracks the create screen at once; an existing one waits for subscribed
     * to be loaded.
     */
    fun trackScreenOnResume() {
        if (travelerId == null) {
            atiTrackingHelper.trackScreen(TavelerDetailCreateScreen)
        } else {
            // The job is read inside its own body, so it is declared first; cancelling after the
            // first non-null value makes each resume track exactly one screen.
            var job: Job? = null
            job = viewModelScope.launch {
                // If loading fails and nothing was restored, subscribed stays null and this
                // collector waits without tracking until viewModelScope ends.
                subscribed.filterNotNull().collect {
                    // true picks TavelerDetailEditScreen, false picks
                    // LoggedInTravelerAddAboDialogScreen.
                    val trackingScreen =
                        if (it) {
                            TavelerDetailEditScreen
                        } else {
                            LoggedInTravelerAddAboDialogScreen
                        }
                    atiTrackingHelper.trackScreen(
                        trackingScreen = trackingScreen
                    )
                    job?.cancel()
                }
            }
        }
    }

    /**
     * Passes the SavedStateHandle from the registry owner so the edits restored in init survive
     * process death.
     */
    class Factory(
        savedStateRegistryOwner: SavedStateRegistryOwner,
        private val travelerId: Long?,
        private val travelersDbTable: TravelersDbTable,
        private val fareNetworkTravelCardsDbTable: FareNetworkTravelCardsDbTable,
        private val atiTrackingHelper: AtiTrackingHelper,
        private val accountPreferences: UserAccountStore
    ) : ViewModelFactory<TravelerDetailContentViewModel>(savedStateRegistryOwner) {
        /**
         * Called by the base factory with a handle bound to the registry owner, which init reads
         * and writes.
         */
        override fun createViewModel(savedStateHandle: SavedStateHandle): TravelerDetailContentViewModel {
            return TravelerDetailContentViewModel(
                travelerId = travelerId,
                travelersDbTable = travelersDbTable,
                fareNetworkTravelCardsDbTable = fareNetworkTravelCardsDbTable,
                atiTrackingHelper = atiTrackingHelper,
                accountPreferences = accountPreferences,
                savedStateHandle = savedStateHandle
            )
        }
    }

    companion object {
        /**
         * STATE_KEY_SAVED_STATE names the bundle in the handle; the other keys name entries inside
         * that bundle.
         */
        private const val STATE_KEY_SAVED_STATE = "STATE_KEY_SAVED_STATE"
        private const val STATE_KEY_TRAVELER_MODEL = "STATE_KEY_TRAVELER_MODEL"
        private const val STATE_KEY_FIRST_NAME_IN_DB = "STATE_KEY_FIRST_NAME_IN_DB"
        private const val STATE_KEY_LAST_NAME_IN_DB = "STATE_KEY_LAST_NAME_IN_DB"
        private const val STATE_KEY_BIRTH_DATE_NAME_IN_DB = "STATE_KEY_BIRTH_DATE_NAME_IN_DB"
        private const val STATE_KEY_TRAVEL_CARD_TYPE_IN_DB = "STATE_KEY_TRAVEL_CARD_TYPE_IN_DB"
    }
}
