/*
 * Shows the stored travelers in a swipeable list, opens a detail screen for a new or tapped
 * traveler, and asks for confirmation before deleting a swiped one. onCreate builds the adapter
 * and swipe helper around one shared callback and registers the delete-dialog result listener.
 * onViewCreated attaches them to the RecyclerView and observes the view model's state and traveler
 * list. A swipe stores the traveler's id in travelerIdToDelete, which is kept across recreation
 * through the saved-state bundle. The dialog result then either deletes that traveler or clears
 * the pending id.
 */
package app.travelers

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.ItemTouchHelper
import app.binding.FragmentTravelerListBinding
import app.db.tables.TravelersDbTable
import app.extensions.showDialog
import app.tabs.BaseBindingFragment
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.atinternet.screens.TravelersListScreen
import ch.sbb.mobile.android.vnext.common.dialog.SimpleDialogFragment
import ch.sbb.mobile.android.vnext.common.state.ViewState
import decoration.SpacingItemDecoration
import itemtouch.SwipeDragCallback
import tracking.AtiTrackingHelper
import zalrevex.TravelerDetailFragment

class TravelersListFragment : BaseBindingFragment<FragmentTravelerListBinding>(R.layout.fragment_traveler_list) {

    companion object {
        private val CLASS_NAME = TravelersListFragment::class.java.canonicalName!!
        /**
         * The request key is prefixed with the class name so the dialog result is keyed to this
         * fragment rather than to a bare shared string.
         */
        private val DELETE_RESULT_KEY = CLASS_NAME + "KEY_DELETE_TRAVELER"

        private const val KEY_TRAVELER_APP_ID_TO_DELETE = "KEY_TRAVELER_APP_ID_TO_DELETE"

        fun getTag(): String = CLASS_NAME

        fun newInstance() = TravelersListFragment()
    }

    private val repository by lazy {
        AtiTrackingHelper.getInstance(requireContext())
    }

    private val viewModel: TravelerListViewModel by viewModels {
        TravelerListViewModel.TravelerListViewModelFactory(
            TravelersDbTable(requireContext()),
            repository
        )
    }

    private lateinit var adapter: TravelerListAdapter

    private lateinit var itemTouchHelper: ItemTouchHelper

    // Traveler waiting for confirmation in the delete dialog
    private var travelerIdToDelete: Long? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The containsKey check is needed because getLong returns 0 for a missing key, so
        // restoring only when present keeps null meaning no pending deletion.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_TRAVELER_APP_ID_TO_DELETE)) {
            travelerIdToDelete = savedInstanceState.getLong(KEY_TRAVELER_APP_ID_TO_DELETE)
        }

        // One listener instance serves both the adapter's item clicks and the swipe callback, so
        // both paths end in AdapterListener.
        val adapterListener = AdapterListener()
        adapter = TravelerListAdapter(adapterListener)
        itemTouchHelper = ItemTouchHelper(SwipeDragCallback(adapterListener, adapter))

        // Registered in onCreate, so a result delivered after recreation while the dialog is open
        // still arrives and uses the id restored above. Any other result, including 0 when the key
        // is absent, drops the pending id.
        setFragmentResultListener(DELETE_RESULT_KEY) { _: String, bundle: Bundle ->
            val result = bundle.getInt("KEY_SIMPLE_DIALOG_RESULT")
            if (result == R.string.delete) {
                travelerIdToDelete?.let {
                    viewModel.deleteTraveler(it)
                    travelerIdToDelete = null
                }
            } else {
                travelerIdToDelete = null
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume means edits made on the detail screen appear once the user
        // returns here.
        viewModel.loadTravelers()
        repository.trackScreen(TravelersListScreen)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The id is written only while a deletion is pending, so onCreate finds no key otherwise
        // and leaves the field null.
        travelerIdToDelete?.let { outState.putLong(KEY_TRAVELER_APP_ID_TO_DELETE, it) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.travelersList.adapter = adapter
        binding.travelersList.addItemDecoration(SpacingItemDecoration(R.dimen.dp8))

        itemTouchHelper.attachToRecyclerView(binding.travelersList)

        binding.addButton.setOnClickListener {
            showFragment(
                TravelerDetailFragment.createEmpty(),
                TravelerDetailFragment.keyPrefix,
                true,
                listOf(binding.sharedElementView)
            )
        }

        viewModel.viewState.observe(viewLifecycleOwner) {
            renderState(it)
        }

        viewModel.travelers.observe(viewLifecycleOwner) {
            adapter.submitList(it)
        }
    }

    private fun renderState(state: ViewState) {
        when (state) {
            is ViewState.Loading -> {
                // A silent load leaves the current content on screen with no spinner. A visible
                // load hides the error, empty and list views.
                binding.loadingView.contentLoading = !state.isSilent
                if (!state.isSilent) {
                    binding.errorView.isVisible = false
                    binding.emptyView.isVisible = false
                    binding.travelersList.isVisible = false
                }
            }
            is ViewState.Success -> {
                binding.loadingView.contentLoading = false
                binding.errorView.isVisible = false

                // Whether the list or the empty view shows depends on the travelers LiveData's
                // current value, not on the state object, and null counts as empty.
                val travelers = viewModel.travelers.value
                if (travelers == null || travelers.isEmpty()) {
                    binding.travelersList.isVisible = false
                    binding.emptyView.isVisible = true
                } else {
                    binding.travelersList.isVisible = true
                    binding.emptyView.isVisible = false
                }
            }
            is ViewState.Error -> {
                val uiError = state.exception.toUiError()

                binding.loadingView.contentLoading = false
                binding.emptyView.isVisible = false
                binding.travelersList.isVisible = false

                binding.errorView.isVisible = true
                // The error view's retry action repeats the same load that onResume triggers.
                binding.errorView.showError(uiError) {
                    viewModel.loadTravelers()
                }
            }
        }
    }

    override fun createBinding(view: View) = FragmentTravelerListBinding.bind(view)

    private inner class AdapterListener : TravelerListAdapter.TravelerListCallback {
        override fun onTravelerClick(id: Long) {
            showFragment(
                TravelerDetailFragment.newInstance(id),
                TravelerDetailFragment.keyPrefix,
                true,
                listOf(binding.sharedElementView)
            )
        }

        override fun onItemSwipeLeft(position: Int) {
            // Rebinding the swiped row draws it back in place, so nothing disappears before the
            // user confirms.
            adapter.notifyItemChanged(position)

            val context = requireContext()
            val travelerItem = adapter.getItem(position)
            // The id must be stored before the dialog opens, because the dialog's result carries
            // only which choice was made, not which traveler it concerns.
            travelerIdToDelete = travelerItem.id
            // The result listener compares the returned int with R.string.delete, the last
            // argument passed here.
            this@TravelersListFragment.showDialog(
                SimpleDialogFragment.newInstanceWithText(
                    DELETE_RESULT_KEY,
                    context.getString(R.string.label_traveller_deletion_title),
                    context.getString(
                        R.string.label_confirm_traveller_deletion,
                        travelerItem.name
                    ),
                    0,
                    R.string.delete
                ),
                SimpleDialogFragment.getTag()
            )
        }
    }
}
