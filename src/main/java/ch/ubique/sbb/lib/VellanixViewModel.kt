/*
 * Keeps the state of a tile grid screen: stored tile frames are loaded from TileRepository,
 * shifted and clipped into the visible rows, and exposed as LiveData. Location-based user tiles
 * are generated in a coroutine and placed above the stored ones, and fixed status tiles fill the
 * bottom row. Grid size, edit mode and the selected tile id live in the SavedStateHandle, so they
 * survive process recreation; the row and column counts read 0 until setGridSize has stored them.
 * Grid edits arrive as diffs that are persisted one after another and then trigger a recompute. A
 * broadcast receiver registered in init and unregistered in onCleared refreshes the location
 * status on airplane-mode and location-provider changes.
 */
package ch.ubique.sbb.lib

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import geo.direction.GeoCoordinate
import app.tiles.BasicTile
import app.tiles.LocationStatusTile
import app.tiles.SimpleTile
import app.tiles.UserTile
import features.Label
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import labels.LocationLabelFactory
import app.tiles2.TileFrame
import app.tiles2.TileGrid
import app.sheet.PaymentSheet
import app.tiles.store.LocationStatus
import app.tiles.store.OnboardingState
import app.tiles.store.ProviderUris
import app.tiles.store.TileRepository
import tiles.SingleEventLiveData
import tiles.TileFrameDiff

class VellanixViewModel(application: Application, private val savedStateHandle: SavedStateHandle) :
    AndroidViewModel(application) {

    enum class ViewState {
        DEFAULT
    }

    private val tileRepository: TileRepository =
        TileRepository.getOrCreate(application.applicationContext)

    /**
     * A new generation cancels generateTilesJob if it is unfinished; persistTilesJob is the newest
     * link in a chain of persist jobs, each of which waits for the one before it.
     */
    private var generateTilesJob: Job? = null
    private var persistTilesJob: Job? = null

    val onboardingOpen = savedStateHandle.getLiveData(STATE_ONBOARDING_OPEN, false)

    val userTiles = MutableLiveData<List<TileFrame>?>()
    /**
     * Number of rows that computeVisibleTiles shifts stored frames upward by; it is also handed to
     * saveTileFrame with every frame that gets saved.
     */
    var columnOffset: Int = 0
        private set
    val gridTiles = MutableLiveData<List<TileFrame>?>()
    val selectedTile = MutableLiveData<TileFrame?>()

    /**
     * Cached result of the last coordinate lookup; the broadcast receiver clears it so the next
     * generateDynamicTileFrames fetches the coordinates again.
     */
    var selectedLocation: GeoCoordinate? = null

    val lastSyncTime = MutableLiveData<Long>()
    private var onboardingState: OnboardingState? = null
    val onboardingViewState = MediatorLiveData<ViewState?>()

    /**
     * Reads false until onboardingState has been loaded by the coroutine in init.
     */
    val isOnboardingDone: Boolean get() = onboardingState?.shouldShowSwipeTutorial ?: false

    val numberOfColumns: Int
        get() = savedStateHandle.get<Int>(NUMBER_OF_COLUMNS) ?: 0
    val numberOfRows: Int
        get() = savedStateHandle.get<Int>(NUMBER_OF_ROWS) ?: 0
    val isEditModeOpen: Boolean
        get() = savedStateHandle.get<Boolean>(STATE_EDIT_MODE_OPEN) ?: false
    /**
     * Order is generated tiles that fit above the grid, then the current grid tiles, then the
     * default bottom-row tiles.
     */
    val allTiles: List<TileFrame>
        get() {
            val validUserTiles: List<TileFrame> = currentTiles
            return (filterUserTiles(validUserTiles) + validUserTiles + createDefaultTiles())
        }
    /**
     * Generated and grid tiles without duplicates, limited to rows 0 to 3, taking at most the
     * first two.
     */
    val nearestTiles: List<TileFrame>
        get() = (filterUserTiles(currentTiles) + currentTiles).distinct()
            .filter { it.row < 4 }.take(2)
    /**
     * Keeps frames whose bottom edge fits the usable height; outside edit mode the last row is
     * kept free for default tiles. With numberOfRows 5 and edit mode closed, the limit is 4, so a
     * frame at row 3 with rowSpan 2 (3+2=5) is dropped.
     */
    val currentTiles: List<TileFrame>
        get() = gridTiles.value?.filter { movedTile ->
            movedTile.row + movedTile.rowSpan <= if (isEditModeOpen) numberOfRows else numberOfRows - 1
        } ?: emptyList()

    val locationStatus = MutableLiveData<LocationStatus>()

    internal val refreshEvent = SingleEventLiveData<Unit?>()

    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // force flush location
            selectedLocation = null
            locationStatus.value = tileRepository.getLocationStatus(true)
        }
    }

    companion object {
        private const val STATE_ONBOARDING_OPEN = "STATE_ONBOARDING_OPEN"
        private const val NUMBER_OF_COLUMNS = "NUMBER_OF_COLUMNS"
        private const val NUMBER_OF_ROWS = "NUMBER_OF_ROWS"
        private const val STATE_EDIT_MODE_OPEN = "STATE_EDIT_MODE_OPEN"
        private const val STATE_SELECTED_TILE_FRAME_ID = "STATE_SELECTED_TILE_FRAME_ID"
    }

    /**
     * updateState emits DEFAULT only while onboarding is loaded and not done, and null otherwise,
     * and it only writes when the value differs from the last one emitted.
     */
    init {
        onboardingViewState.value = null
        var lastState: ViewState? = onboardingViewState.value
        val updateState = {
            val newState = if (onboardingState?.done == false)
                ViewState.DEFAULT
            else
                null
            if (newState != lastState) {
                lastState = newState
                onboardingViewState.value = newState
            }
        }
        // lastSyncTime acts as a trigger: setOnboardingDone sets it, and updateState then emits
        // null because done is true.
        onboardingViewState.addSource(lastSyncTime) {
            if (it != null)
                updateState()
        }
        ProviderUris.initialize(application.applicationContext.packageName)
        // onboardingState stays null until this finishes, so setOnboardingDone does nothing before
        // then.
        viewModelScope.launch(Dispatchers.Main) {
            onboardingState = tileRepository.getOnboardingState()
            locationStatus.postValue(tileRepository.getLocationStatus(true))
        }
        val context = application.applicationContext
        // The same receiver instance serves both actions, so the single unregister in onCleared
        // removes both.
        context.registerReceiver(broadcastReceiver, IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED))
        context.registerReceiver(broadcastReceiver, IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION))
    }

    override fun onCleared() {
        super.onCleared()
        getApplication<Application>().applicationContext.unregisterReceiver(broadcastReceiver)
    }

    // region State

    fun onTilesDiff(diff: TileFrameDiff) {
        // An empty diff starts no job and leaves the persist chain unchanged.
        if (diff.isEmpty()) return
        val previousJob = persistTilesJob
        // Joining the previous job keeps deletes and saves from consecutive diffs in the order the
        // diffs arrived.
        persistTilesJob = viewModelScope.launch(Dispatchers.Main) {
            previousJob?.join()
            // Only UserTile frames are persisted. Removed frames are deleted by tileId, while
            // added frames and the new side of changed pairs are saved with the current
            // columnOffset.
            diff.removedFrames.mapNotNull { it.tile as? UserTile }.forEach {
                tileRepository.deleteTileFrame(it.userTileModel.tileId)
            }
            (diff.addedFrames + diff.changedPairs.map { it.second }).filter { it.tile is UserTile }.forEach { tileRepository.saveTileFrame(it, columnOffset) }
            // Recomputing after persisting lets the grid reflect the stored state, including a new
            // columnOffset.
            gridTiles.postValue(computeVisibleTiles())
        }
    }

    /**
     * If the saved id is not among currentTiles, selectTile(null) clears the saved id.
     * refreshEvent is posted in every case.
     */
    fun restoreSelection() {
        val selectedTileId = savedStateHandle.get<Long>(STATE_SELECTED_TILE_FRAME_ID)
        if (selectedTileId != null) {
            val selectedTileFrame =
                currentTiles.firstOrNull { (it.tile as? UserTile)?.userTileModel?.tileId == selectedTileId }
            selectTile(selectedTileFrame)
        }
        refreshEvent.postValue(null)
    }

    fun selectFirstTile() {
        // Picks the top-left frame, ordering by row first and then by column.
        currentTiles.sortedWith(compareBy({ it.row }, { it.column })).firstOrNull()?.let {
            selectTile(it)
        }
    }

    fun setOnboardingDone() {
        // Does nothing until the onboarding state has been loaded.
        onboardingState?.let {
            it.done = true
            lastSyncTime.value = System.currentTimeMillis()
            viewModelScope.launch(Dispatchers.Main) {
                tileRepository.saveOnboardingState(it)
            }
        }
    }

    fun selectTile(tileFrame: TileFrame?) {
        if (tileFrame == null) {
            savedStateHandle.set<Long?>(STATE_SELECTED_TILE_FRAME_ID, null)
        } else {
            // Callers must pass a frame holding a UserTile; any other tile makes this cast throw.
            val userTile = (tileFrame.tile as UserTile).userTileModel
            savedStateHandle.set(STATE_SELECTED_TILE_FRAME_ID, userTile.tileId)
        }
        selectedTile.value = tileFrame
    }

    // endregion

    /**
     * Generate tiles for currently selected location.
     */
    fun generateDynamicTileFrames() {
        // Does nothing until the grid has been computed at least once.
        if (gridTiles.value == null) return
        val tiles = currentTiles
        // Cancelling the unfinished run, together with the isActive check after awaitAll, stops an
        // older result from overwriting a newer one.
        if (generateTilesJob?.isCompleted == false) generateTilesJob?.cancel()
        val labels = tiles.map { it.tile }.filterIsInstance<UserTile>().map { it.userTileModel.locationName }
        generateTilesJob = viewModelScope.launch(Dispatchers.Main) {
            val historyDataSetJob = async { tileRepository.loadTiles(labels) }
            // Coordinates are fetched when no user tiles exist yet or nothing is cached; otherwise
            // the cached location is reused without waiting.
            val locationJob = if (userTiles.value == null || selectedLocation == null) {
                async { tileRepository.getCoordinates() }
            } else {
                CompletableDeferred(selectedLocation)
            }
            val result = awaitAll(historyDataSetJob, locationJob)
            if (!isActive) return@launch
            // The space above the first occupied row is left for generated tiles: grid tiles at
            // rows 3 and 5 give 3. With no grid tiles the whole usable height is used.
            val rowsUsed = tiles.map { it.row }.minOrNull() ?: if (isEditModeOpen) numberOfRows else numberOfRows - 1
            @Suppress("UNCHECKED_CAST")
            val historyDataSet = result[0] as Pair<PaymentSheet, List<Label>>
            selectedLocation = result[1] as GeoCoordinate?
            val userTiles = LocationLabelFactory.create(
                historyDataSet.first, historyDataSet.second, selectedLocation,
                numberOfColumns, rowsUsed, false
            )
            // Qualified to reach the property, because the local userTiles shadows it.
            this@VellanixViewModel.userTiles.postValue(userTiles)
        }
    }

    fun refreshUserTiles() {
        viewModelScope.launch(Dispatchers.Main) {
            gridTiles.postValue(computeVisibleTiles())
        }
    }

    fun updateLocationStatus() {
        locationStatus.value = tileRepository.getLocationStatus(false)
    }

    // region STATE GETTER SETTER

    fun setEditModeOpen(value: Boolean) = savedStateHandle.set(STATE_EDIT_MODE_OPEN, value)
    fun setNumberOfColumns(value: Int) = savedStateHandle.set(NUMBER_OF_COLUMNS, value)
    fun setNumberOfRows(value: Int) = savedStateHandle.set(NUMBER_OF_ROWS, value)

    // endregion

    fun createTileGrid(): TileGrid {
        val grid = TileGrid(numberOfColumns, numberOfRows)
        grid.setTiles(currentTiles)
        return grid
    }

    /**
     * Stores the new size for the getters and returns an empty grid of that size.
     */
    fun setGridSize(numberOfColumns: Int, numberOfRows: Int): TileGrid {
        setNumberOfColumns(numberOfColumns)
        setNumberOfRows(numberOfRows)
        return TileGrid(numberOfColumns, numberOfRows)
    }

    /**
     * Returns null when the repository has no frames. Outside edit mode, scrollPosition is the
     * last occupied row. If the frames fit above the reserved bottom row, the offset is 0;
     * otherwise the offset puts the lowest frame on row numberOfRows-2. With 5 rows and a frame
     * ending on row 6, offset = 6-5+2 = 3, and row 6 becomes row 3. In edit mode the previous
     * offset is reused.
     */
    private fun computeVisibleTiles(): List<TileFrame>? {
        val visibleTiles = tileRepository.getTileFrames() ?: return null
        if (!isEditModeOpen) {
            // if the scroll position would be more than the visible rows, scroll to bottom
            val scrollPosition = visibleTiles.maxOfOrNull { it.row + it.rowSpan - 1 } ?: 0
            if (visibleTiles.isEmpty() || scrollPosition < numberOfRows - 1) {
                columnOffset = 0
                return visibleTiles
            } else {
                columnOffset = scrollPosition - numberOfRows + 2
            }
        }
        // shift all items to the visible area
        val shiftedTiles = mutableListOf<TileFrame>()
        visibleTiles.forEach { tileFrame ->
            val offsetRow = tileFrame.row - columnOffset
            // clip tiles that are partly hidden
            val newRow: Int
            val newHeight: Int
            // A frame straddling the top edge is clipped: offsetRow -2 with rowSpan 3 becomes row
            // 0 with height 1. With rowSpan 2 (-2+2=0) it stays at row -2 and is skipped below.
            if (offsetRow < 0 && tileFrame.rowSpan + offsetRow > 0) {
                newRow = 0
                newHeight = tileFrame.rowSpan + offsetRow
            } else {
                newRow = offsetRow
                newHeight = tileFrame.rowSpan
            }
            // skip tiles that lie completely above the visible area
            if (newRow >= 0) {
                shiftedTiles.add(
                    TileFrame(
                        tileFrame.tile,
                        tileFrame.column,
                        newRow,
                        tileFrame.columnSpan,
                        newHeight
                    )
                )
            }
        }
        return shiftedTiles
    }

    private fun filterUserTiles(validUserTiles: List<TileFrame>): List<TileFrame> {
        // topElementRow becomes the first occupied grid row, capped at the usable height.
        // Generated tiles are kept only if they end at or above it: grid tiles starting at row 2
        // keep generated tiles with row+rowSpan of 2 or less.
        var topElementRow = if (isEditModeOpen) numberOfRows else numberOfRows - 1
        validUserTiles.forEach {
            if (it.row < topElementRow) {
                topElementRow = it.row
            }
        }
        return userTiles.value?.filter { userTile ->
            userTile.row + userTile.rowSpan <= topElementRow
        } ?: emptyList()
    }

    // region CREATE SPECIAL TILES

    private fun createDefaultTiles(): List<TileFrame> {
        // In edit mode the bottom row holds no default tiles, and currentTiles allows grid tiles
        // there.
        if (isEditModeOpen) return emptyList()
        if (locationStatus.value != LocationStatus.USER_OFF) {
            // cols is a quarter of the width with integer division, and the status tile takes the
            // rest. With 4 columns the status tile covers columns 0 to 1, BasicTile column 2 and
            // SimpleTile column 3. With 6 columns, cols is 1 and the status tile spans 4.
            val cols = numberOfColumns / 4
            return listOf(
                TileFrame(
                    LocationStatusTile(locationStatus.value ?: LocationStatus.ENABLED),
                    0, numberOfRows - 1, numberOfColumns - cols * 2, 1
                ),
                TileFrame(
                    BasicTile(),
                    numberOfColumns - cols * 2, numberOfRows - 1, cols, 1
                ),
                TileFrame(
                    SimpleTile(),
                    numberOfColumns - cols, numberOfRows - 1, cols, 1
                )
            )
        }
        // When the location is USER_OFF the row is split in halves by integer division. With 5
        // columns both tiles are 2 wide and column 4 stays empty.
        return listOf(
            TileFrame(
                BasicTile(),
                0, numberOfRows - 1, numberOfColumns / 2, 1
            ),
            TileFrame(
                SimpleTile(),
                numberOfColumns / 2, numberOfRows - 1, numberOfColumns / 2, 1
            )
        )
    }

    // endregion
}
