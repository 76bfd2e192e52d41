/*
 * Hosts a tile-editing screen inside a dialog and passes the user's edit actions to the controller
 * of an embedded VellanixFragment. It opens smaller dialogs for image options, tile title, delete
 * confirmation and adding a tile. It receives their answers through fragment-result listeners
 * registered in onCreate. The grid position of the last chosen empty tile is kept in
 * lastClickedTile and survives recreation through saved state. When an AddTileDialog answer
 * arrives, applyPlaceToTile builds a tile at that position, stores it, reads it back and hands it
 * to the controller. Every dismiss sends an empty "KEY_FINISHED_EDITING" result to the parent.
 */
package app.tile.edit

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import app.binding.TripEditBinding
import app.db.tables.Tf2UserTilesDbTable
import app.extensions.showDialog
import app.onboarding.VellanixFragment
import app.tile.editmode.ColorPalette
import app.tile.editmode.EditModeView
import app.tile.editmode.TileSelectionCallbacks
import app.tiles.store.TileLocation
import app.tiles.store.TileLocation.UserLocation
import app.connection.UserTile
import app.util.ThemeUtils
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.dialog.BaseDialogFragment
import ch.sbb.mobile.android.vnext.common.dialog.ListDialog
import ch.sbb.mobile.android.vnext.common.dialog.SimpleDialogFragment
import ch.sbb.mobile.android.vnext.common.dto.PlaceDto
import ch.sbb.spc.R as SpcR
import ch.ubique.sbb.lib.R as LibR

class EditTileDialog : BaseDialogFragment<TripEditBinding>(), EditModeView, TileSelectionCallbacks {

    /**
     * Built lazily on first use, because requireContext only works once the fragment is attached.
     */
    private val tileStoreLazy by lazy { Tf2UserTilesDbTable(requireContext()) }
    /**
     * Holds row, column, numRows and numColumns in that order; applyPlaceToTile destructures the
     * array in the same order.
     */
    private var lastClickedTile: IntArray? = null

    override val showsToolbar: Boolean
        get() = true
    override val title: String
        get() = getString(R.string.tf2_edit_mode_title)
    override val layoutResId: Int
        get() = R.layout.dialog_tf2_edit_mode
    val paddingRes: Int
        get() = R.dimen.dp8

    /**
     * Primary colours come from the current theme's attributes, while the title text colour is a
     * fixed resource.
     */
    override fun getColorPalette() = requireContext().run {
        ColorPalette(
            colorPrimary = ThemeUtils.resolveColor(this, SpcR.attr.colorPrimary),
            colorPrimaryDark = ThemeUtils.resolveColor(this, SpcR.attr.colorPrimaryDark),
            textColorTitle = ContextCompat.getColor(requireContext(), R.color.tf2_white)
        )
    }

    override fun showEditImageOptions() {
        val options = listOf(
            ListDialog.ListDialogOption(
                R.drawable.ic_delete,
                LibR.string.tf2_user_tile_remove_image
            ),
            ListDialog.ListDialogOption(
                R.drawable.ic_document_image,
                R.string.tf2_user_tile_change_image
            )
        )
        // The request key given here must match the listener for "KEY_DELETE_OR_EDIT_IMAGE" in
        // onCreate, or the choice is never handled.
        val dialog = ListDialog.newInstance(
            R.string.tf2_user_tile_change_image,
            options,
            "KEY_DELETE_OR_EDIT_IMAGE"
        )
        showDialog(dialog, ListDialog.getTag())
    }

    override fun showTileTitleDialog(tile: UserLocation) {
        val dialog = ChangeTileTitleDialog.newInstance(
            tile.title,
            tile.subtitle
        )
        showDialog(dialog, ChangeTileTitleDialog.getTag())
    }

    override fun setupActions() {
        VellanixFragment.requireController(this).bindActions(binding.addImage, binding.editTitle, binding.deleteTile)
    }

    override fun onTileChosen(row: Int, column: Int, numRows: Int, numColumns: Int) {
        // The position is only remembered here; the tile is created later, when AddTileDialog
        // returns a place.
        lastClickedTile = intArrayOf(row, column, numRows, numColumns)
        val dialog = AddTileDialog.newInstance()
        showDialog(dialog, AddTileDialog.getTag())
    }

    override fun onTilesChanged(
        departureTileModel: TileLocation,
        targetTileModel: TileLocation,
        editedTileModel: TileLocation?
    ) {
        // no-op
    }

    override fun showDeleteConfirmation(tile: UserLocation) {
        val dialog = SimpleDialogFragment.newInstance(
            "KEY_DELETE_CONFIRM_CODE",
            LibR.string.tf2_user_tile_delete_confirmation,
            0,
            0,
            R.string.delete
        )
        showDialog(dialog, SimpleDialogFragment.getTag())
    }

    override fun onSizeChanged(width: Int, height: Int) {
        // no-op
    }

    override fun onLayoutSelected(layout: Int) {
        // no-op
    }

    override fun onEditingFinished() {
        // no-op
    }

    override fun onEditingStarted() {
        // no-op
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation the child fragment is restored with the rest of the fragment state, so
        // it is attached only on a fresh start to avoid adding it twice.
        if (savedInstanceState != null) {
            lastClickedTile = savedInstanceState.getIntArray("STATE_LAST_CLICKED_PLUS_TILE")
        } else {
            VellanixFragment.attach(
                R.id.vellaNixFragmentContainer,
                this,
                requireArguments().getInt("ARG_NUMBER_OF_ROWS")
            )
        }
        // Listeners are registered on every onCreate so that answers from dialogs that outlive a
        // recreation still reach this instance.
        setFragmentResultListener("KEY_DELETE_CONFIRM_CODE") { _, result ->
            if (result.getInt("KEY_SIMPLE_DIALOG_RESULT") == R.string.delete) {
                // deleteTile is only reached when the dialog answered with the delete string id,
                // which onDeleteConfirmed checks again.
                onDeleteConfirmed(result.getInt("KEY_SIMPLE_DIALOG_RESULT"))
            }
        }
        setFragmentResultListener("KEY_DELETE_OR_EDIT_IMAGE") { _, result ->
            if (result.getInt("KEY_LIST_DIALOG_TEXT_ID_RESULT") == LibR.string.tf2_user_tile_remove_image) {
                VellanixFragment.requireController(this).removeImage()
            } else {
                VellanixFragment.requireController(this).chooseImage()
            }
        }
        setFragmentResultListener(ChangeTileTitleDialog.getTag()) { _, result ->
            val line1 = result.getString("RESULT_FIRST_LINE").orEmpty()
            val line2 = result.getString("RESULT_SECOND_LINE").orEmpty()
            VellanixFragment.requireController(this).updateTitle(line1, line2)
        }
        setFragmentResultListener(AddTileDialog.getTag()) { _, result ->
            val placeDto = result["RESULT_SELECTED_PLACE"] as PlaceDto
            applyPlaceToTile(placeDto)
        }
    }

    private fun onDeleteConfirmed(value: Int) {
        if (value == R.string.delete) {
            VellanixFragment.requireController(this).deleteTile()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Sent on every dismiss, whether or not anything was changed.
        setFragmentResult("KEY_FINISHED_EDITING", bundleOf())
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores null when no tile has been chosen yet; onCreate then restores null as well.
        outState.putIntArray("STATE_LAST_CLICKED_PLUS_TILE", lastClickedTile)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        vibrate(LibR.string.tf2_edit_done_label_title)
    }

    override fun bindView(view: View) = TripEditBinding.bind(view)

    private fun applyPlaceToTile(dto: PlaceDto) {
        val tile = UserTile.factory.create(dto)
        // If no tile position is known, the method returns before anything is stored.
        val (row, column, rowSpan, columnSpan) = lastClickedTile ?: return
        tile.apply {
            // Grid values are narrowed to Short for the tile; for example, row 2 with span 1 is
            // stored as 2 and 1.
            this.row = row.toShort()
            this.column = column.toShort()
            this.rowSpan = rowSpan.toShort()
            this.columnSpan = columnSpan.toShort()
        }
        // insertTile may return null, in which case nothing is applied; otherwise the stored row
        // is read back by id so that the controller receives the persisted tile.
        val tileId = tileStore().insertTile(tile)
        if (tileId != null) {
            val storedTile = tileStore().findById(tileId.toLong())
            storedTile?.toPlaceItem()?.let { placeItem ->
                VellanixFragment.requireController(this).applyTile(
                    placeItem,
                    row = row,
                    column = column,
                    numRows = rowSpan,
                    numColumns = columnSpan
                )
            }
        }
    }

    private fun tileStore(): Tf2UserTilesDbTable = tileStoreLazy

    /**
     * Derived from the package name; for a package p the authority is "p.fileprovider".
     */
    override fun getFileProviderAuthority() = requireContext().packageName + ".fileprovider"

    companion object {
        val tag: String = EditTileDialog::class.java.canonicalName!!

        /**
         * The row count passed here is read in onCreate and handed to VellanixFragment.attach.
         */
        fun newInstance(numberOfRows: Int) = EditTileDialog().apply {
            arguments = bundleOf("ARG_NUMBER_OF_ROWS" to numberOfRows)
        }
    }
}
