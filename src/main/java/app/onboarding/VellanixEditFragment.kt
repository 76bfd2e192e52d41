/*
 * Hosts the editing view of a tile grid: the grid layout, a draggable handle that uncovers more
 * rows, and actions to add, retitle or delete the selected user tile or put a cropped photo on it.
 * Every grid change here ends in applyTileDiff, which compares the layout's preprocessed tiles
 * with the current grid and applies the difference. Host actions reach the parent through
 * TileSelectionCallbacks, and the parent answers through public methods such as onTileCommitted
 * and onTileDeleted. A photo goes from a capture or pick into temporaryFile, through UCrop back
 * into that same file, and then into filesDir under the tile's id.
 */
package app.onboarding

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import app.tiles.DefaultTile
import app.tiles.UserTile
import app.tiles.store.TileLocation.UserLocation
import app.tiles2.TileFrame
import app.ui.support.ParentFragmentProvider
import app.ui.support.ParentViewModelFactoryProvider
import app.ui.support.toTiles
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import ch.ubique.sbb.lib.R
import ch.ubique.sbb.lib.VellanixViewModel
import ch.ubique.sbb.lib.grid.view.UserTileView
import ch.ubique.sbb.lib.views.EditVellanixGridLayout
import ch.ubique.sbb.lib.views.HandleView
import com.yalantis.ucrop.UCrop
import app.stationimage.ImageLoader
import pipe.TileSelectionCallbacks
import vellanix.binding.VellanixEditBinding
import tiles.FileCopier as ImageStore
import tiles.FileUriHelper as ImageCapture
import tiles.PhotoCapture as ImageSelection
import tiles.TileFrameDiff
import java.io.File
import kotlin.math.roundToInt

/**
 * Acts as listener for both the handle and the grid layout; their callbacks are the override
 * methods further down.
 */
class VellanixEditFragment : Fragment(R.layout.tf2_fragment_edit_vellanix),
    HandleView.HandleListener, EditVellanixGridLayout.Listener {

    companion object {
        val TAG = VellanixEditFragment::class.java.canonicalName
            ?: throw IllegalArgumentException("Required value was null.")

        /**
         * Takes no arguments, because all state comes from the shared view model and the parent's
         * callbacks.
         */
        fun create(): VellanixEditFragment {
            return VellanixEditFragment()
        }
    }

    /**
     * Owner and factory come from ParentFragmentProvider and ParentViewModelFactoryProvider rather
     * than from this fragment, so the instance follows the scope those return and is not tied to
     * this fragment's view.
     */
    private val editTileViewModel: VellanixViewModel by viewModels(
        ownerProducer = ParentFragmentProvider(this),
        factoryProducer = ParentViewModelFactoryProvider(this)
    )
    /**
     * One scratch file serves capture, crop and applyCroppedImage: it holds the captured photo,
     * then UCrop's output written over it, and it is deleted once copied or when the crop is
     * cancelled. It is lazy because requireActivity() needs an attached fragment.
     */
    private val temporaryFile by lazy {
        File(
            "${requireActivity().externalCacheDir?.absolutePath}/userTiles/selectImage.jpg"
        )
    }
    /**
     * The first access, editTileDelegate.prepare() in onViewCreated, throws IllegalStateException
     * naming the parent if the parent does not implement TileSelectionCallbacks.
     */
    private val editTileDelegate by lazy {
        this.parentFragment as? TileSelectionCallbacks ?: throw IllegalStateException("$parentFragment needs to implement ${TileSelectionCallbacks::class.java.simpleName}")
    }

    /**
     * Both lateinits are set in onViewCreated, so calling the public methods before the view
     * exists throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: VellanixEditBinding
    private lateinit var editGridLayout: EditVellanixGridLayout
    /**
     * These belong to the host and arrive through bindActionViews; they stay null until then, so
     * every use goes through ?.
     */
    private var addPictureView: View? = null
    private var editTitleView: View? = null
    private var deleteTileView: View? = null
    /**
     * Set after a successful capture and cleared by startImageCrop once a tile is selected; while
     * it is set, the posted step in setupEditLayout retries the crop.
     */
    private var ucropSelectedUri: Uri? = null
    /**
     * The slot tapped last, kept until the host answers through onTileCommitted(model, ...).
     */
    private var pendingSlot: TileFrame? = null

    /**
     * Reads the view model's selection, not the layout's; with no selection, or a tile that is not
     * a UserTile, nothing happens.
     */
    private fun onDeleteTileClicked() {
        val selectedTileFrame = editTileViewModel.selectedTile.value ?: return
        val userTile = (selectedTileFrame.tile as? UserTile) ?: return
        editTileDelegate.deleteTile(userTile.userTileModel)
    }

    private fun onEditTitleClicked() {
        val selectedTileFrame = editTileViewModel.selectedTile.value ?: return
        val userTile = (selectedTileFrame.tile as? UserTile) ?: return
        editTileDelegate.onEditTitle(userTile.userTileModel)
    }

    /**
     * With no custom image the picker opens directly; with one, the choice goes to the host
     * through onAddPicture. The cast needs a selected UserTile and throws with no selection or
     * another tile type.
     */
    private fun onAddPictureClicked() {
        val userTile = editTileViewModel.selectedTile.value?.tile as UserTile
        if (userTile.userTileModel.customImagePath == null) {
            openImagePicker()
        } else {
            editTileDelegate.onAddPicture()
        }
    }

    /**
     * The row arrives with the view model's columnOffset added, as onTileCommitted passes it, and
     * the offset is removed here: slot row 2 with offset 1 comes in as 3, and the frame lands on
     * row 2. After the diff, the new frame is selected in both the layout and the view model, so
     * the action views enable.
     */
    fun addTile(model: UserLocation, row: Int, column: Int, width: Int, height: Int) {
        // need to remove the column offset
        val frame = TileFrame(
            UserTile(model),
            column,
            row - editTileViewModel.columnOffset,
            height,
            width
        )
        editGridLayout.tileGrid.addFrame(frame)
        applyTileDiff(editGridLayout.preprocessedTileGrid.tiles, editGridLayout.tileGrid.toTiles())
        editGridLayout.setSelectedTileFrame(frame)
        editTileViewModel.selectTile(frame)
    }

    /**
     * Removes only the image; the tile keeps its place in the grid.
     */
    fun resetSelectedTileImage() {
        deleteSelectedTileImage()
    }

    /**
     * Clears the layout selection, deletes the cached image file if there is one, then removes the
     * selected frame from the grid. The view model's selection is not changed here.
     */
    fun clearTileImage() {
        val selectedTileFrame = editTileViewModel.selectedTile.value ?: return
        editGridLayout.clearSelection(false)
        val customImagePath = (selectedTileFrame.tile as? UserTile)?.userTileModel?.customImagePath
        if (customImagePath != null) {
            ImageLoader(requireContext()).deleteCachedFile(customImagePath)
        }
        editGridLayout.tileGrid.removeTile(selectedTileFrame)
        applyTileDiff(editGridLayout.preprocessedTileGrid.tiles, editGridLayout.tileGrid.toTiles())
    }

    /**
     * The frame is looked up again in the grid by its tile, so the edit starts from the grid's
     * current frame. A new UserTile is built from it, the titles are set on its model, and a frame
     * with the same position and spans is added back before the diff runs and the new frame is
     * selected.
     */
    fun updateTileTitle(title: String, subTitle: String) {
        val selectedTileFrame = editTileViewModel.selectedTile.value ?: return
        val currentTile = selectedTileFrame.tile ?: return
        val frame = editGridLayout.tileGrid.findTile(currentTile) ?: return
        val userTile = frame.tile as UserTile
        val userTileModel = UserTile(userTile).userTileModel
        userTileModel.customTitle = title
        userTileModel.customSubTitle = subTitle
        val updatedFrame = TileFrame(
            UserTile(userTileModel),
            column = frame.column,
            row = frame.row,
            columnSpan = frame.columnSpan,
            rowSpan = frame.rowSpan
        )
        editGridLayout.tileGrid.addFrame(updatedFrame)
        applyTileDiff(editGridLayout.preprocessedTileGrid.tiles, editGridLayout.tileGrid.toTiles())
        editTileViewModel.selectTile(updatedFrame)
    }

    /**
     * A file left from an earlier attempt is deleted; on first use the userTiles folder is created
     * instead. The URI comes from ImageCapture with the host's imageCaptureProvider, and the
     * intent from ImageSelection is built around that URI.
     */
    fun openImagePicker() {
        if (temporaryFile.exists()) {
            temporaryFile.delete()
        } else {
            temporaryFile.parentFile?.mkdirs()
        }
        val uri = ImageCapture.getUriForFile(
            requireContext(),
            editTileDelegate.imageCaptureProvider,
            temporaryFile
        )
        imageCaptureResult.launch(ImageSelection.createCaptureIntent(uri, null))
    }

    /**
     * The views are held only so the selectedTile observer can enable, disable and relabel them;
     * onDestroyView drops the references.
     */
    fun bindActionViews(addPicture: View, editTitle: View, deleteTile: View) {
        addPicture.setOnClickListener { onAddPictureClicked() }
        this.addPictureView = addPicture
        editTitle.setOnClickListener { onEditTitleClicked() }
        this.editTitleView = editTitle
        deleteTile.setOnClickListener { onDeleteTileClicked() }
        this.deleteTileView = deleteTile
    }

    /**
     * Expanded targets the row at the static container's top edge: grid height 1000, container 250
     * and 8 rows give 0.75 * 8 = 6.0 for rowAtPosition. Collapsed targets index currentRow - 1, so
     * 3 gives 2, while 0 and 1 are used unchanged.
     */
    fun setHandleExpanded(expanded: Boolean) {
        val handle = binding.handle
        val totalHeight = editGridLayout.height

        val targetRow = if (expanded) {
            // row for staticContainer top edge
            val expandedHandleHeight =
                1f - binding.staticContainer.height.toFloat() / totalHeight
            val expandedHandleY = expandedHandleHeight * editGridLayout.tileGrid.rows
            editGridLayout.tileGrid.rowAtPosition(expandedHandleY)
        } else {
            val collapsedRowPosition =
                editGridLayout.tileGrid.currentRow.let { if (it > 1) it - 1 else it }
            editGridLayout.tileGrid.rowAtIndex(collapsedRowPosition)
        }

        // The handle is sized from the bottom edge: totalHeight 1000, row y 600 and handle height
        // 40 animate it to 440.
        val targetY = totalHeight - editGridLayout.getRowY(targetRow).roundToInt() + handle.getHandleHeight()
        handle.animateToHeight(targetY)
    }

    /**
     * Runs on every handle height change. Rows are added only when rowOffset > 0, and at most one
     * per call because targetRow is capped at currentRow + 1: fraction 0.75, 8 rows and currentRow
     * 4 give min(6, 5) = 5, so one addRow. The loop ends only because addRow advances currentRow,
     * and the diff runs only if a row was added.
     */
    fun adjustTileRows() {
        var dataHasChanged = false
        editGridLayout.clearSelection(false)
        val rowOffset = editGridLayout.tileGrid.rowOffset
        if (rowOffset > 0) {
            val totalHeight = editGridLayout.height
            var currentRow = editGridLayout.tileGrid.currentRow
            val expandedHandleHeight =
                1f - binding.staticContainer.height.toFloat() / totalHeight
            val targetRow = minOf(
                (expandedHandleHeight * editGridLayout.tileGrid.rows).roundToInt(),
                currentRow + 1
            )
            while (targetRow > currentRow) {
                editGridLayout.tileGrid.addRow()
                currentRow = editGridLayout.tileGrid.currentRow
                dataHasChanged = true
            }
            if (dataHasChanged) {
                applyTileDiff(editGridLayout.preprocessedTileGrid.tiles, editGridLayout.tileGrid.toTiles())
            }
        }
    }

    override fun onPause() {
        super.onPause()
        editGridLayout.applyOutlineProvider()
    }

    /**
     * Drops the host's action views so they are not referenced after this view is gone; later
     * selection changes skip them through ?.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        addPictureView = null
        editTitleView = null
        deleteTileView = null
    }

    /**
     * The binding and editGridLayout are set before setup is posted and before the observers are
     * added, because both use them. Setup is posted to the root so it reads root.height on a later
     * loop pass; during onViewCreated the view is not yet measured.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val editBinding = VellanixEditBinding.bind(view)
        binding = editBinding
        editTileDelegate.prepare()
        val editLayout = binding.staticGrid
        editLayout.setListener(this)
        val tileGrid = editTileViewModel.createTileGrid()
        editLayout.tileGrid = tileGrid
        editGridLayout = editLayout
        binding.root.post { setupEditLayout(editBinding, this, savedInstanceState) }
        // Ignores the emitted value and reloads currentTiles from the view model, then diffs them
        // against what the layout shows.
        editTileViewModel.gridTiles.observe(viewLifecycleOwner, {
            editGridLayout.tileGrid.setTiles(editTileViewModel.currentTiles)
            applyTileDiff(editGridLayout.preprocessedTileGrid.tiles, editGridLayout.tileGrid.toTiles())
        })
        // A null selection disables all three actions. Otherwise they are enabled, and the picture
        // action reads as change image when the tile already has a custom image path.
        editTileViewModel.selectedTile.observe(viewLifecycleOwner, { tile ->
            if (tile != null) {
                enableActionViews()
                val hasImage = (tile.tile as? UserTile)?.userTileModel?.customImagePath != null
                (addPictureView as? TextView)?.setText(if (hasImage) R.string.tf2_user_tile_change_image else R.string.tf2_edit_action_add_image)
            } else {
                disableActionViews()
            }
        })
    }

    /**
     * Sizes the grid to the measured root height, wires slot taps and the handle, and chooses
     * onboarding or tutorial. It then posts the steps that place the handle and restore the
     * selection.
     */
    private fun setupEditLayout(
        vellanixEditBinding: VellanixEditBinding,
        fragment: VellanixEditFragment,
        savedInstanceState: Bundle?
    ) {
        val totalHeight = vellanixEditBinding.root.height
        val editLayout = vellanixEditBinding.staticGrid
        val layoutParams = editLayout.layoutParams
        layoutParams.height = totalHeight
        vellanixEditBinding.staticGrid.layoutParams = layoutParams
        // Only DefaultTile frames react. The slot is kept in pendingSlot, and the host gets the
        // column with the view model's columnOffset added, the row unchanged, then rowSpan and
        // columnSpan.
        editLayout.tileFrameClickListener = { tileFrame ->
            if (tileFrame.tile is DefaultTile) {
                fragment.pendingSlot = tileFrame
                fragment.editTileDelegate.addTile(
                    tileFrame.column + fragment.editTileViewModel.columnOffset,
                    tileFrame.row,
                    tileFrame.rowSpan,
                    tileFrame.columnSpan
                )
            }
        }

        val handle = vellanixEditBinding.handle
        // The handle's height ranges from the tf2_handle_additional_touch_height dimension up to
        // the full root height.
        handle.setMinHeight(
            handle.resources.getDimensionPixelSize(R.dimen.tf2_handle_additional_touch_height))
        handle.setMaxHeight(totalHeight)
        handle.setListener(fragment)

        val tiles = fragment.editGridLayout.tileGrid

        // Onboarding shows when enough rows remain past the current one. 6 rows at currentRow 2 (2
        // < 3) is large, 4 rows at currentRow 1 is medium, and 2 rows qualify only at currentRow
        // 0. 1 row, or 6 rows at currentRow 3, shows the tutorial instead; the view shown becomes
        // the handle's companion.
        val isLargeLayout = tiles.rows >= 5 && tiles.currentRow < (tiles.rows - 3)
        val isMediumLayout = tiles.rows in 3..4 && tiles.currentRow <= 1
        val is2RowLayout = tiles.rows == 2 && tiles.currentRow == 0
        val shouldDisplayOnboarding = isLargeLayout || isMediumLayout || is2RowLayout

        if (shouldDisplayOnboarding) {
            vellanixEditBinding.onboarding.visibility = View.VISIBLE
            vellanixEditBinding.tutorial.visibility = View.GONE
            handle.setHandleCompanionView(vellanixEditBinding.onboarding)
        } else {
            vellanixEditBinding.onboarding.visibility = View.GONE
            vellanixEditBinding.tutorial.visibility = View.VISIBLE
            handle.setHandleCompanionView(vellanixEditBinding.tutorial)
        }

        // Runs on a later loop pass than the height change above. On a fresh start the first tile
        // is selected if none is; with saved state the view model's selection is only pushed back
        // to the layout.
        fragment.editGridLayout.post {
            with(fragment) {
                updateHandlePosition()
                if (savedInstanceState != null) {
                    editGridLayout.setSelectedTileFrame(editTileViewModel.selectedTile.value)
                } else {
                    if (editTileViewModel.selectedTile.value == null) {
                        editTileViewModel.selectFirstTile()
                    }
                    editGridLayout.setSelectedTileFrame(editTileViewModel.selectedTile.value)
                }
                setHandleExpanded(false)
                (editGridLayout.findViewByTileFrame(editTileViewModel.selectedTile.value) as? UserTileView)?.updateDirectionIndicators()
                // resume a pending crop or apply an already cropped image
                if (ucropSelectedUri != null) {
                    // ucropSelectedUri is still set when a capture returned while no tile was
                    // selected, because startImageCrop keeps it in that case. A non-empty
                    // temporaryFile with no pending URI is taken as a finished crop and copied.
                    startImageCrop()
                } else if (temporaryFile.exists() && temporaryFile.length() > 0L) {
                    applyCroppedImage()
                }
            }
        }

        vellanixEditBinding.root.setBackgroundColor(ContextCompat.getColor(fragment.requireContext(), R.color.tf2_transparent_edit_background))
    }

    /**
     * UCrop is started with this fragment and a request code, so its result arrives here; other
     * request codes are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 85 is the request code passed to UCrop in startImageCrop
        when (requestCode) {
            85 -> {
                // On success UCrop has written over temporaryFile, because source and destination
                // are the same URI. On cancel or error the scratch file is removed, so
                // setupEditLayout won't apply it later.
                if (resultCode == Activity.RESULT_OK) {
                    applyCroppedImage()
                } else {
                    temporaryFile.delete()
                }
            }
        }
    }

    /**
     * Registered as a property initializer, during construction, because the Activity Result API
     * requires registration before the fragment is started. Only RESULT_OK is handled.
     */
    private val imageCaptureResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        when (result.resultCode) {
            Activity.RESULT_OK -> {
                // A returned data URI is used as the chosen image; without one, the image is read
                // from temporaryFile itself.
                var uri: Uri? = result.data?.data
                if (uri == null) {
                    uri = Uri.fromFile(temporaryFile)
                }
                val success = ImageSelection.saveCapturedPhoto(
                    uri,
                    requireContext(),
                    temporaryFile
                )
                // A false result ends the flow: no crop starts and ucropSelectedUri keeps its
                // earlier value.
                if (!success) {
                    return@registerForActivityResult
                }

                // the temporaryFile has been written - now crop the image
                ucropSelectedUri = Uri.fromFile(temporaryFile)

                // If no tile is selected yet, startImageCrop returns and keeps the URI for the
                // retry in setupEditLayout.
                startImageCrop()
            }
        }
    }

    /**
     * Clears the URI only once a selection exists, so a call made without one can be repeated. The
     * crop ratio is the tile's on-screen size: if the column span measures 400 px and the row span
     * 200 px, the ratio is 400:200. Output is capped at 1500 by 1500 and returns to
     * onActivityResult with code 85.
     */
    private fun startImageCrop() {
        val uri = ucropSelectedUri ?: return
        val selectedTileFrame = editTileViewModel.selectedTile.value
        if (selectedTileFrame == null) {
            return
        }
        ucropSelectedUri = null

        val colorPalette = editTileDelegate.colorPalette
        val options: UCrop.Options = UCrop.Options()
        options.setToolbarColor(colorPalette.toolbar)
        options.setStatusBarColor(colorPalette.statusBar)
        options.setActiveControlsWidgetColor(colorPalette.toolbarWidget)

        val frame = editGridLayout.tileGrid.findTile(selectedTileFrame.tile) ?: return

        val expectedWidth = editGridLayout.getColumnSpanWidth(frame.columnSpan)
        val expectedHeight = editGridLayout.getRowSpanHeight(frame.rowSpan)
        UCrop.of(uri, uri)
            .withAspectRatio(
                expectedWidth,
                expectedHeight
            )
            .withMaxResultSize(1500, 1500)
            .withOptions(options)
            .start(
                requireContext(),
                this@VellanixEditFragment,
                85
            )
    }

    /**
     * Layout selection changes go to the view model, whose selectedTile observer then updates the
     * action views.
     */
    override fun onSelectedTileFrameChanged(tileFrame: TileFrame?) {
        // update the viewModel
        editTileViewModel.selectTile(tileFrame)
    }

    override fun onTileCommitted() {
        updateHandlePosition()
    }

    /** The handle was moved: rows open as the grid is uncovered. */
    override fun onHeightChanged() = adjustTileRows()

    /** The handle was let go: it snaps to the row boundary it was dropped on. */
    override fun onDraggingChanged(isDragging: Boolean) = setHandleExpanded(isDragging)

    /** The host picked a place for the "+" slot tapped last: it becomes a user tile there. */
    fun onTileCommitted(model: UserLocation, primaryTextViewColor: Int, secondaryTextViewColor: Int, backgroundColor: Int, transportType: Int) {
        // Taking and clearing pendingSlot means a second answer without a new slot tap is ignored.
        val slot = pendingSlot ?: return
        pendingSlot = null
        // addTile takes the row with the view model's offset and builds the frame as (column, row, height, width)
        addTile(model, slot.row + editTileViewModel.columnOffset, slot.column, slot.rowSpan, slot.columnSpan)
    }

    /** The host confirmed deleting the selected tile: its image and its frame go. */
    fun onTileDeleted() = clearTileImage()

    /**
     * Passes each diff the layout reports on to the view model.
     */
    override fun onGridDiffApplied(diff: TileFrameDiff) {
        editTileViewModel.onTilesDiff(diff)
    }

    /**
     * Places the handle at the visible bottom row shifted by rowOffset, minus tf2_dp8: with height
     * 1000, that row's y at 600 and tf2_dp8 as 16 px, the handle animates to 384.
     */
    private fun updateHandlePosition() {
        val totalHeight = editGridLayout.height.toFloat()
        val handlePosition =
            editGridLayout.getRowY(editGridLayout.tileGrid.visibleBottomRow + editGridLayout.tileGrid.rowOffset)
        val desiredValue =
            totalHeight - handlePosition - resources.getDimensionPixelSize(R.dimen.tf2_dp8)
        binding.handle.animateToHeight(desiredValue.roundToInt())
    }

    /**
     * Copies the cropped scratch file to filesDir/userTiles/<tileId>.jpg, replacing any earlier
     * image of that tile. The scratch file is then deleted so setupEditLayout won't apply it
     * twice. The selected tile must be a UserTile; it then gets a frame in the same place with
     * customImagePath set.
     */
    private fun applyCroppedImage() {
        val selectedTileFrame = editTileViewModel.selectedTile.value ?: return
        val currentTile = selectedTileFrame.tile ?: return
        val userTile = currentTile as UserTile

        val imageDir = requireActivity().filesDir.absolutePath + "/userTiles"
        val imageCacheFile = File(imageDir + "/" + userTile.userTileModel.tileId + ".jpg")
        if (imageCacheFile.exists()) {
            imageCacheFile.delete()
        }
        ImageStore.copyUriToFile(
            requireContext(),
            Uri.fromFile(temporaryFile),
            imageCacheFile
        )
        temporaryFile.delete()

        val selectedFrame = editGridLayout.tileGrid.findTile(currentTile)
        if (selectedFrame != null) {
            val userTileModel = UserTile(selectedFrame.tile as UserTile).userTileModel
            userTileModel.customImagePath = imageCacheFile.absolutePath
            val modifiedFrame = TileFrame(
                UserTile(userTileModel),
                column = selectedFrame.column,
                row = selectedFrame.row,
                columnSpan = selectedFrame.columnSpan,
                rowSpan = selectedFrame.rowSpan
            )
            editGridLayout.tileGrid.addFrame(modifiedFrame)
            applyTileDiff(editGridLayout.preprocessedTileGrid.tiles, editGridLayout.tileGrid.toTiles())
            editTileViewModel.selectTile(modifiedFrame)
        }
    }

    private fun enableActionViews() {
        addPictureView?.let { view -> view.isEnabled = true }
        editTitleView?.let { view -> view.isEnabled = true }
        deleteTileView?.let { view -> view.isEnabled = true }
    }

    private fun disableActionViews() {
        addPictureView?.let { view -> view.isEnabled = false }
        editTitleView?.let { view -> view.isEnabled = false }
        deleteTileView?.let { view -> view.isEnabled = false }
    }

    /**
     * Deletes the cached file at the current path and puts back a frame in the same place with
     * customImagePath null. Nothing happens when no tile is selected or the tile is no longer in
     * the grid.
     */
    private fun deleteSelectedTileImage() {
        val selectedTileFrame = editTileViewModel.selectedTile.value ?: return
        val currentTile = selectedTileFrame.tile ?: return
        val frame = editGridLayout.tileGrid.findTile(currentTile)
        if (frame != null) {
            // reset the image URL
            ImageLoader(requireContext()).deleteCachedFile((frame.tile as UserTile).userTileModel.customImagePath)
            val userTileModel = UserTile(frame.tile as UserTile).userTileModel
            userTileModel.customImagePath = null
            val modifiedFrame = TileFrame(
                UserTile(userTileModel),
                column = frame.column,
                row = frame.row,
                columnSpan = frame.columnSpan,
                rowSpan = frame.rowSpan
            )
            editGridLayout.tileGrid.addFrame(modifiedFrame)
            applyTileDiff(editGridLayout.preprocessedTileGrid.tiles, editGridLayout.tileGrid.toTiles())
            editTileViewModel.selectTile(modifiedFrame)
        }
    }

    /**
     * When both lists match, nothing happens. Otherwise the layout applies the diff, and the
     * preprocessed grid takes the new list so the next comparison starts from it. Finally the
     * handle is placed again.
     */
    private fun applyTileDiff(oldTileList: List<TileFrame>, newTileList: List<TileFrame>) {
        val tileFrameDiff = TileFrameDiff(
            oldTileList,
            newTileList
        )
        if (!tileFrameDiff.isEmpty()) {
            editGridLayout.applyGridDiff(tileFrameDiff, false)
            editGridLayout.preprocessedTileGrid.setTiles(newTileList)
            updateHandlePosition()
        }
    }
}
