/*
 * A dialog lists dynamic modules as departure tables and lets the user open, add, swipe to delete
 * and drag to reorder them. View model flows, collected while the view is started, drive the
 * adapter, the title, the toolbar done action and the add button. Gestures come back through
 * AdapterListener into the view model. Edit mode in the view model switches the swipe/drag
 * callback between swiping (deleting) and dragging (reordering), and back or the done action
 * leaves it. Deletion takes two steps: a swipe stores the position and shows a confirm dialog, and
 * that dialog's fragment result removes the module.
 */
package app.departures

import android.content.DialogInterface
import android.os.Bundle
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.binding.DepartureTableBinding
import app.extensions.showDialog
import app.modules.DynamicModulesManager
import app.ui.helpers.collectWhenStarted
import app.ui.helpers.getDrawableOrThrow
import app.ui.helpers.isAccessibilityTouchExplorationEnabled
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.atinternet.clicks.ConfirmDeleteDepartureTableClick
import ch.sbb.mobile.android.vnext.common.atinternet.clicks.ReorderDynamicModuleListClick
import ch.sbb.mobile.android.vnext.common.atinternet.clicks.SwipeToDeleteDepartureTableClick
import ch.sbb.mobile.android.vnext.common.atinternet.screens.DeleteDepartureTable
import ch.sbb.mobile.android.vnext.common.atinternet.screens.DynamicModuleList
import ch.sbb.mobile.android.vnext.common.atinternet.screens.ReorderDynamicModuleList
import ch.sbb.mobile.android.vnext.common.dialog.BaseDialogFragment
import ch.sbb.mobile.android.vnext.common.dialog.SimpleDialogFragment
import decoration.DividerItemDecoration
import norvirio.detail.DepartureTableDetailDialog
import itemtouch.SwipeDragCallback
import kotlinx.coroutines.flow.drop
import tracking.AtiTrackingHelper

class DynamicModuleInstanceListDialog : BaseDialogFragment<DepartureTableBinding>() {

    companion object {
        fun newInstance(): DynamicModuleInstanceListDialog = DynamicModuleInstanceListDialog()

        /**
         * The `!!` throws only if the class has no canonical name, which a top-level class always
         * has; the prefix keeps these result keys apart from other fragments' keys.
         */
        val classCanonicalName = DynamicModuleInstanceListDialog::class.java.canonicalName!!
        val dismissResultKey = "${classCanonicalName}RESULT_KEY_DISMISS"
        /**
         * One key serves as the confirm dialog's request code and as the saved-state key for the
         * pending position.
         */
        private val deleteModuleKey = "${classCanonicalName}KEY_DELETE_DYNAMIC_MODULE"
    }

    /**
     * Created lazily on first access, so it must not be read before the fragment is attached,
     * because requireContext would throw.
     */
    private val viewModelInstance: DynamicModuleInstanceListViewModel by viewModels {
        DynamicModuleInstanceListViewModel.Factory(
            DynamicModulesManager.getInstance(requireContext())
        )
    }
    /**
     * Sends screen and click tracking; lazy, so the context is needed only at first use.
     */
    private val databaseInstance by lazy { AtiTrackingHelper.getInstance(requireContext()) }

    /**
     * Set in onViewCreated and nulled in onDestroyView; callbacks use `?.` so they do nothing once
     * the view is gone.
     */
    private var adapter: DepartureTableAdapter? = null
    private var itemTouchHelper: ItemTouchHelper? = null

    /** Position of the item pending deletion, set when the confirm dialog is shown. */
    private var pendingDeletePosition: Int? = null

    override fun isCancelable(): Boolean = true

    override val layoutResId: Int get() = R.layout.dialog_dynamic_module_instance_list

    override val title: String get() = ""

    /**
     * In edit mode, back is consumed to leave reordering instead of closing the dialog.
     */
    override fun onBackPressed(): Boolean = if (viewModelInstance.editModeFlow.value) {
        viewModelInstance.setEditMode(false)
        true
    } else {
        super.onBackPressed()
    }

    /**
     * Same rule as onBackPressed, but it dismisses directly rather than deferring to the base
     * class.
     */
    fun handleBackPress() {
        if (viewModelInstance.editModeFlow.value) {
            viewModelInstance.setEditMode(false)
        } else {
            dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModelInstance.loadDynamicModules(requireContext())

        // Restoring the position lets a confirm result that arrives after recreation still know
        // which row to delete.
        if (savedInstanceState?.containsKey(deleteModuleKey) == true) {
            pendingDeletePosition = savedInstanceState.getInt(deleteModuleKey)
        }

        // The detail dialog can add or change modules, so the list reloads each time it is
        // dismissed.
        setFragmentResultListener(DepartureTableDetailDialog.dismissResultKey) { _, _ ->
            viewModelInstance.loadDynamicModules(requireContext())
        }

        // Only the delete button removes; any other button clears the position without removing.
        // Example: row 2 swiped, delete tapped, so removeDynamicModule(context, 2) runs and the
        // confirm click is tracked. If no position is pending, nothing is removed.
        setFragmentResultListener(deleteModuleKey) { _, bundle ->
            val buttonId = bundle.getInt("KEY_SIMPLE_DIALOG_RESULT")
            if (buttonId == R.string.delete) {
                pendingDeletePosition?.let {
                    viewModelInstance.removeDynamicModule(requireContext(), it)
                    databaseInstance.trackClick(ConfirmDeleteDepartureTableClick)
                }
            }
            pendingDeletePosition = null
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Written only when non-null, so a missing key means no deletion is pending, matching the
        // containsKey check in onCreate.
        pendingDeletePosition?.let { outState.putInt(deleteModuleKey, it) }
    }

    override fun bindView(view: View): DepartureTableBinding = DepartureTableBinding.bind(view)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Passes whether accessibility touch exploration is currently on.
        viewModelInstance.setCurrentLocationDepartureTableEnabled(
            requireContext().isAccessibilityTouchExplorationEnabled()
        )

        // Step 1: AdapterListener ↔ DepartureTableAdapter cross-reference.
        // AdapterListener is passed to the adapter; the adapter is read inside
        // its methods when they are called at runtime.
        val listener = AdapterListener()
        val newAdapter = DepartureTableAdapter(listener)
        adapter = newAdapter

        // Step 2: Swipe/drag callback that forwards to the listener.
        val callback = SwipeDragCallback(listener, newAdapter)

        // Step 3: Bind view, configure layout and list.
        val binding = requireViewBinding()
        binding.dynamicModuleInstanceList.also {
            it.adapter = newAdapter
            it.addItemDecoration(
                DividerItemDecoration(
                    requireContext().getDrawableOrThrow(R.drawable.divider_recyclerview_cloud_or_iron_horizontal)
                )
            )
        }
        // The helper is kept so onItemTouch can start drags by hand.
        ItemTouchHelper(callback).also {
            it.attachToRecyclerView(binding.dynamicModuleInstanceList)
            itemTouchHelper = it
        }

        // Opens the detail dialog with a null id, for a new table.
        binding.addNorviRioButton.setOnClickListener(::onAddDepartureClick)

        // Drag is on only in edit mode and swipe only outside it, so reordering and
        // swipe-to-delete are never active together; the title and done action follow the same
        // flag.
        viewLifecycleOwner.collectWhenStarted(
            viewModelInstance.editModeFlow
        ) { isEditMode ->
            callback.setDragEnabled(isEditMode)
            callback.setSwipeEnabled(!isEditMode)
            setTitle(
                if (isEditMode) getString(R.string.label_change_order)
                else getString(R.string.title_departure_tables)
            )
            updateDoneButton(if (isEditMode) R.string.label_done else null)
        }

        // drop(1) skips the initial value; onResume already tracks the current screen.
        viewLifecycleOwner.collectWhenStarted(
            viewModelInstance.editModeFlow.drop(1)
        ) { isEditMode ->
            showModuleList(isInEditMode = isEditMode)
        }

        viewLifecycleOwner.collectWhenStarted(
            viewModelInstance.isAddModuleButtonVisible
        ) { visible ->
            binding.addNorviRioButton.visibility = if (visible) View.VISIBLE else View.GONE
        }

        // New items go to the adapter together with the callback's moveEvent, and `?.` skips this
        // after the view is destroyed.
        viewLifecycleOwner.collectWhenStarted(
            viewModelInstance.dynamicModuleListItems
        ) { items ->
            adapter?.updateItems(items, callback.moveEvent)
        }
    }

    override fun onResume() {
        super.onResume()
        // Tracks the screen on every resume for the current mode; later mode changes are tracked
        // by the drop(1) collector.
        showModuleList(isInEditMode = viewModelInstance.editModeFlow.value)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        adapter = null
        itemTouchHelper = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Sent on every dismissal, including cancel, with an empty bundle.
        setFragmentResult(dismissResultKey, bundleOf())
    }

    private fun onAddDepartureClick(view: View) {
        showDialog(
            DepartureTableDetailDialog.newInstance(null),
            DepartureTableDetailDialog.className,
        )
    }

    /** A done action in the toolbar while reordering; it leaves edit mode. Null removes it. */
    private fun updateDoneButton(textRes: Int?) {
        // Returns silently if there is no view or the toolbar view is not a Toolbar.
        val toolbar = view?.findViewById<View>(R.id.toolbar) as? Toolbar ?: return
        // Clearing first keeps repeated edit-mode emissions from stacking several done items.
        toolbar.menu.clear()
        textRes ?: return
        toolbar.menu.add(textRes).apply {
            setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            // Returning true consumes the click.
            setOnMenuItemClickListener { viewModelInstance.setEditMode(false); true }
        }
    }

    private fun showModuleList(isInEditMode: Boolean) {
        if (isInEditMode) {
            databaseInstance.trackScreen(ReorderDynamicModuleList)
        } else {
            databaseInstance.trackScreen(DynamicModuleList)
        }
    }

    /**
     * Inner, so it can reach the fragment's view model, adapter, helper and pending position.
     */
    private inner class AdapterListener : DepartureTableAdapter.DepartureTableListener {

        /**
         * Opens the detail dialog for an existing table by its id.
         */
        override fun onItemClick(id: Long) {
            this@DynamicModuleInstanceListDialog.showDialog(
                DepartureTableDetailDialog.newInstance(departureTableId = id),
                DepartureTableDetailDialog.className,
            )
        }

        override fun onSelectionChanged(checked: Boolean) {
            viewModelInstance.setDepartureTableFromCurrentLocationEnabled(
                requireContext(),
                checked
            )
        }

        override fun onItemSwipeLeft(position: Int) {
            // Rebinding the swiped row brings it back into place while the confirmation is
            // pending; nothing is removed until delete is confirmed.
            adapter?.notifyItemChanged(position)
            // If no item exists at this position, no dialog is shown and no position is stored.
            val item = adapter?.getItem(position) ?: return
            // The position is stored, not the item, and removal later uses this position.
            pendingDeletePosition = position
            databaseInstance.trackClick(SwipeToDeleteDepartureTableClick)
            this@DynamicModuleInstanceListDialog.showDialog(
                SimpleDialogFragment.newInstanceWithText(
                    requestCode = deleteModuleKey,
                    title = item.getLabel(requireContext()),
                    text = item.getDescription(requireContext()),
                    drawableRes = 0,
                    positiveRes = R.string.delete,
                    trackingScreen = DeleteDepartureTable,
                ),
                SimpleDialogFragment.getTag(),
            )
        }

        override fun onItemMoved(fromPosition: Int, toPosition: Int) {
            // Each move is forwarded as it happens, not once at the end of the drag.
            viewModelInstance.moveModulePosition(fromPosition, toPosition)
        }

        override fun onItemTouch(viewHolder: RecyclerView.ViewHolder, event: MotionEvent): Boolean {
            if (event.action == MotionEvent.ACTION_DOWN) {
                // Starting the drag on ACTION_DOWN skips the long press that ItemTouchHelper would
                // otherwise need.
                itemTouchHelper?.startDrag(viewHolder)
            }
            // True consumes every touch event on this view, not only ACTION_DOWN.
            return true
        }

        override fun onStationClick() {
            // Enters edit mode and tracks the reorder click.
            databaseInstance.trackClick(ReorderDynamicModuleListClick)
            viewModelInstance.setEditMode(true)
        }
    }
}
