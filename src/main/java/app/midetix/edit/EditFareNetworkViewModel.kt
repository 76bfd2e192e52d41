/*
 * Holds the editable fields of one fare network travel card (name, all-zones flag, zone set,
 * travel class) as state flows and derives from them whether the screen may be closed without loss
 * and whether it may be saved. Construction seeds the fields from the passed card or from a
 * fetched network list. A saved-state bundle then overrides them, and a provider is registered
 * that snapshots the fields back into a card model. Picking a network goes through
 * selectFareNetwork, which also pulls in the traveler's existing card for that network code. Zone
 * text is normalized and parsed into a trimmed, de-duplicated set, and buildModel assembles the
 * resulting card.
 */
package app.midetix.edit

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.savedstate.SavedStateRegistryOwner
import app.data.MobservRepository
import app.db.tables.TravelersDbTable
import ch.sbb.mobile.android.vnext.common.dto.FareNetworkDto
import ch.sbb.mobile.android.vnext.common.exceptions.UserFacingException
import ch.sbb.mobile.android.vnext.common.model.traveler.FareNetworkTravelCardModel
import ch.sbb.mobile.android.vnext.common.model.traveler.TravelClass
import ch.sbb.mobile.android.vnext.common.model.traveler.TravelerModel
import ch.sbb.mobile.android.vnext.common.state.ViewState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import java.util.regex.Pattern

/**
 * Edit state for one fare network travel card of a traveler. Starts from the passed card, or empty
 * for a new one, and is then overridden by any saved-state copy.
 */
internal class EditFareNetworkViewModel(
    private val mobservRepository: MobservRepository,
    private val travelersDbTable: TravelersDbTable,
    fareNetworkTravelCardModel: FareNetworkTravelCardModel?,
    private val travelerModel: TravelerModel,
    savedStateHandle: SavedStateHandle,
) : ViewModel() {

    companion object {
        /**
         * STATE_KEY_SAVED_STATE names the bundle in the SavedStateHandle and
         * STATE_KEY_FARE_NETWORK_TRAVEL_CARD names the card inside it; registerSavedState writes
         * this pair and restoreSavedModel reads it back.
         */
        private const val STATE_KEY_SAVED_STATE = "STATE_KEY_SAVED_STATE"
        private const val STATE_KEY_FARE_NETWORK_TRAVEL_CARD = "STATE_KEY_FARE_NETWORK_TRAVEL_CARD"

        /**
         * The star allows an empty string and a trailing comma, so "", "5" and "5, 7," all match
         * in full. find() on a non-matching string also yields empty matches, which add nothing to
         * a rebuilt result.
         */
        private val zoneNumbersPattern =
            Pattern.compile("([0-9]+((,\\s)|(,))?)*") // list of integers separated by ', ' i.e. '5, 7, 88'
        /**
         * The lookahead needs a following non-whitespace character, so "5,7" gets a space, while a
         * comma at the very end or one already followed by a space is left alone.
         */
        private val commaSpacePattern = Pattern.compile("(,(?=\\S))") // commas not followed by space
    }

    /**
     * Set only from a card model. Stays null when the chosen network has no existing card for this
     * traveler.
     */
    var networkId: Long? = null
        private set
    /**
     * networkName holds zalririxId from the DTO or card, and networkNumber holds the fare network
     * code. Both keep their initial values until selectFareNetwork or applyModel runs, and both go
     * into buildModel.
     */
    private var networkName: String? = null
    private var networkNumber: Int = 0

    // name
    private val nameState = MutableStateFlow("")
    val nameFlow: StateFlow<String> = nameState

    // all zones
    val flagState = MutableStateFlow(false)

    // travel class
    val travelClassState = MutableStateFlow(TravelClass.SECOND)

    // zones
    private val zonesState: MutableStateFlow<Set<String>> = MutableStateFlow(emptySet())
    /**
     * Written only through updateZones and applyModel, always as a whole new set.
     */
    val zonesFlow: StateFlow<Set<String>> = zonesState

    /**
     * True while the current input equals the initial card. With no card, the baseline is an empty
     * name, not all zones, no zones and second class. It starts as true before the first combine
     * runs.
     */
    val canDismiss: StateFlow<Boolean> = combine(nameFlow, flagState, zonesFlow, travelClassState) { name, allZones, zones, travelClass ->
        val newName = when (fareNetworkTravelCardModel) {
            null -> ""
            else -> fareNetworkTravelCardModel.displayName
        }
        val newAllZones = when (fareNetworkTravelCardModel) {
            null -> false
            else -> fareNetworkTravelCardModel.allZones
        }
        val newZones = when (fareNetworkTravelCardModel) {
            null -> emptySet()
            else -> {
                // A card whose zones are null counts as having no zones, the same way applyModel
                // stores it, so opening such a card leaves canDismiss true.
                when (fareNetworkTravelCardModel.zones == null) {
                    true -> emptySet()
                    false -> fareNetworkTravelCardModel.zones
                }
            }
        }
        val newTravelClass = when (fareNetworkTravelCardModel) {
            null -> TravelClass.SECOND
            else -> {
                when (fareNetworkTravelCardModel.travelClass == null) {
                    true -> TravelClass.SECOND
                    false -> fareNetworkTravelCardModel.travelClass
                }
            }
        }
        // Set equality ignores order, so zones typed as "7, 5" still equal a card's {"5","7"}.
        return@combine name == newName && allZones == newAllZones && zones == newZones && travelClass == newTravelClass
    }.stateIn(viewModelScope, SharingStarted.Eagerly, true)

    /**
     * Saving needs a non-empty name and either at least one zone or the all-zones flag.
     */
    val canSave: StateFlow<Boolean> = combine(zonesFlow, flagState, nameFlow) { zones, allZones, name ->
        return@combine (zones.isNotEmpty() || allZones) && name.isNotEmpty()
    }.stateIn(viewModelScope, SharingStarted.Eagerly, false)

    /**
     * Stays empty until a fetch succeeds; init starts a fetch only for a new card.
     */
    var fareNetworks: List<FareNetworkDto> = emptyList()

    /**
     * Starts as Success, so an existing card, for which init starts no fetch, is shown as loaded.
     */
    private val viewStateData = MutableLiveData<ViewState>(ViewState.Success)
    val viewState: LiveData<ViewState> = viewStateData

    /**
     * Fixed at construction from the passed card; a restored saved model does not change it.
     */
    val hasInitialModel = fareNetworkTravelCardModel != null

    /**
     * Order matters here. The initial card is applied first, then a saved model overrides it. The
     * initial card is reapplied only when nothing was restored.
     */
    init {
        // read from the initial traveler model first
        if (fareNetworkTravelCardModel != null) {
            // selectFareNetwork may already apply the traveler's stored card with the same network
            // code before the passed card is applied further down.
            selectFareNetwork(fareNetworkTravelCardModel.toFareNetworkDto())
        } else {
            // Only a new card loads the network list. An existing card is shown without a network
            // fetch.
            fetchFareNetworkInfoList()
        }

        // read from the saved state (if available)
        if (!restoreSavedModel(savedStateHandle) && fareNetworkTravelCardModel != null) {
            // Applying the passed card last makes its values win over whatever selectFareNetwork
            // took from the traveler's card list.
            applyModel(fareNetworkTravelCardModel)
        }

        // register for save state
        registerSavedState(savedStateHandle)
    }

    /**
     * Runs on the IO dispatcher, so results go out through postValue. Any failure becomes an error
     * state, and the collected fields keep their previous values.
     */
    fun fetchFareNetworkInfoList() {
        // Set synchronously with value before the launch, so observers see Loading at once;
        // LiveData requires this call to be made on the main thread.
        viewStateData.value = ViewState.Loading()
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val result = mobservRepository.getCommerceFareNetworks()
                fareNetworks = result.fareNetworks
                // Existing fare network cards of all travelers are updated with the freshly
                // fetched network data.
                val travelers = travelersDbTable.queryAll(false)
                // The table rewrite runs only when at least one traveler has a fare network card,
                // and all travelers are still passed to it.
                val shouldUpdate = travelers.any { it.hasFareNetworkTravelCards() }
                if (shouldUpdate) {
                    travelersDbTable.updateFareNetworkCards(travelers, result)
                }
                // networkNumber is still 0 on first load unless a saved model set it. The match
                // then only succeeds if a network has code 0.
                val selected = fareNetworks.firstOrNull { it.code == networkNumber }
                // When no network has the current code, the fields stay as they are and Success is
                // still posted.
                if (selected != null) {
                    selectFareNetwork(selected)
                }
                viewStateData.postValue(ViewState.Success)
            } catch (exception: Exception) {
                viewStateData.postValue(ViewState.Error(UserFacingException.fromThrowable(exception)))
            }
        }
    }

    /**
     * The DTO sets the name and ids first. If this traveler already has a card for that network
     * code, the card's values replace them, including the name.
     */
    internal fun selectFareNetwork(fareNetworkDto: FareNetworkDto) {
        nameState.value = fareNetworkDto.name
        networkName = fareNetworkDto.zalririxId
        networkNumber = fareNetworkDto.code

        // The lookup uses the code just set, so choosing a network the traveler already holds
        // turns the screen into editing that card, with its id in networkId.
        val model = travelerModel.fareNetworkTravelCards.find { it.fareNetworkCode == networkNumber }
        model?.let { applyModel(it) }
    }

    /**
     * Copies every field of a card into the state, replacing earlier values including networkId;
     * null zones become an empty set.
     */
    private fun applyModel(model: FareNetworkTravelCardModel) {
        networkId = model.id
        nameState.value = model.displayName
        flagState.value = model.allZones
        travelClassState.value = model.travelClass
        zonesState.value = model.zones ?: emptySet()
        networkNumber = model.fareNetworkCode
        networkName = model.zalririxId
    }


    /**
     * Dots become commas, and a comma not followed by whitespace gets ", ". "5.7,88" becomes "5,
     * 7, 88". If the result is not a list of digit groups, the result is rebuilt from the
     * pattern's successive matches instead.
     */
    fun normalizeZones(zonesString: String): String {
        val postProcessed = zonesString.replace(".", ",")
        val multipleZones = commaSpacePattern.toRegex().replace(postProcessed, ", ")
        // don't replace if there are no invalid characters
        val matcher = zoneNumbersPattern.matcher(multipleZones)
        // matches() needs the whole string to fit, so "5, 7" is returned as is. Otherwise find()
        // walks the same string again: "5,a7" becomes "5, a7", fails the full match, and find()
        // collects "5, " and "7" into "5, 7".
        return when (matcher.matches()) {
            true -> multipleZones
            false -> {
                var result = ""
                while (matcher.find()) {
                    result += matcher.group()
                }
                // This returns from the function, not just from the when branch.
                return result
            }
        }
    }

    internal fun updateZones(zonesString: String) {
        // Replaces the whole zone set, so zones removed from the text drop out of canSave and
        // canDismiss at once.
        zonesState.value = parseZones(zonesString)
    }

    /**
     * The input is split on commas, blanks are dropped, items are trimmed, and duplicates
     * collapse. "5, 7,,5" gives {"5","7"}. Items are not checked to be numeric.
     */
    internal fun parseZones(zonesString: String): Set<String> {
        // Kotlin tries the delimiters in list order at each position, so "," always wins and ", "
        // never applies; trim then removes the leading space left on each item.
        return zonesString
            .split(",", ", ")
            .filter { it.isNotBlank() }
            .map { it.trim() }
            .toSet()
    }

    private fun restoreSavedModel(savedStateHandle: SavedStateHandle): Boolean {
        // Holds the bundle the provider returned when state was last saved, and is null on a fresh
        // start.
        val savedState = savedStateHandle.get<Bundle>(STATE_KEY_SAVED_STATE)
        // A missing bundle or a missing model both yield false, so the caller falls back to the
        // initial card.
        val savedModel = savedState?.getParcelable<FareNetworkTravelCardModel>(STATE_KEY_FARE_NETWORK_TRAVEL_CARD)
        return when (savedModel != null) {
            true -> {
                // The saved model was built by buildModel, so it also restores networkId, the code
                // and zalririxId, not just the visible fields.
                applyModel(savedModel)
                true
            }
            false -> false
        }
    }

    /**
     * The provider is called whenever state is saved. It always snapshots the current edits
     * through buildModel.
     */
    private fun registerSavedState(savedStateHandle: SavedStateHandle) {
        // The bundle is built at each save, so it reflects the edits at that moment;
        // restoreSavedModel reads it back under the same key.
        savedStateHandle.setSavedStateProvider(STATE_KEY_SAVED_STATE) {
            saveStateBundle()
        }
    }

    private fun saveStateBundle(): Bundle {
        return bundleOf(
            STATE_KEY_FARE_NETWORK_TRAVEL_CARD to this.buildModel()
        )
    }

    /**
     * When all zones is set, zones is stored as null, so any typed zones are discarded.
     */
    internal fun buildModel() : FareNetworkTravelCardModel {
        // networkId is null when no stored card was applied, and fareNetworkCode stays 0 if no
        // network or card set it.
        return FareNetworkTravelCardModel(
                id = networkId,
                fareNetworkCode = networkNumber,
                displayName = nameState.value,
                zalririxId = networkName,
                allZones = flagState.value,
                travelClass = travelClassState.value,
                zones = if (flagState.value) null else zonesState.value
        )
    }

    /**
     * Passes the owner to the base factory, which supplies the SavedStateHandle to create.
     */
    class ViewModelFactory(
        savedStateRegistryOwner: SavedStateRegistryOwner,
        private val fareNetworkTravelCardModel: FareNetworkTravelCardModel?,
        private val mobservRepository: MobservRepository,
        private val travelersDbTable: TravelersDbTable,
        private val travelerModel: TravelerModel
    ) :
        app.tabs.ViewModelFactory<EditFareNetworkViewModel>(
            savedStateRegistryOwner
        ) {
        /**
         * The base factory passes the handle for its owner; the card, repository, table and
         * traveler are the ones given to this factory.
         */
        override fun createViewModel(savedStateHandle: SavedStateHandle): EditFareNetworkViewModel {
            return EditFareNetworkViewModel(
                mobservRepository = mobservRepository,
                travelersDbTable = travelersDbTable,
                fareNetworkTravelCardModel = fareNetworkTravelCardModel,
                travelerModel = travelerModel,
                savedStateHandle = savedStateHandle
            )
        }
    }
}
