/*
 * Shows a place-search dialog for adding a tile and returns the place the user picks. Each text
 * change runs a local search at once and a remote search once typing pauses, both on the
 * PlaceSearchViewModel. The view model's item list feeds the LocationAdapter. PlaceListener turns
 * taps, favorite toggles and swipes into position-based view model calls. When placeResult emits a
 * non-null place, the dialog shows its name, posts it as a fragment result under TAG and dismisses
 * itself.
 */
package app.tile.edit

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ItemTouchHelper
import app.binding.PickLocationBinding
import app.data.MobservRepository
import app.db.tables.SearchedPlacesDbTable
import app.location.LocationAdapter
import app.location2.LocationService
import app.ui.helpers.collectWhenStarted
import app.ui.helpers.getDrawableOrThrow
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.dialog.BaseDialogFragment
import ch.sbb.mobile.android.vnext.common.dto.PlaceDto
import itemtouch.SwipeDragCallback
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.onEach

class AddTileDialog : BaseDialogFragment<PickLocationBinding>() {

    /**
     * The factory needs requireContext(), so this lazy delegate must first be read once the
     * fragment is attached, as it is in onViewCreated. It gets the location service, a
     * searched-places table, the repository and the context.
     */
    private val viewModel by viewModels<PlaceSearchViewModel> {
        val ctx = requireContext()
        PlaceSearchViewModel.Factory(
            this,
            LocationService.getInstance(ctx),
            SearchedPlacesDbTable(ctx),
            MobservRepository.get(ctx),
            ctx
        )
    }

    val themeResId: Int? = null
    override val layoutResId: Int = R.layout.dialog_tf2_add_tile
    override val title: String get() = getString(R.string.tf2_add_tile_title)
    override val isTouchOutsideEnabled: Boolean = true

    override fun bindView(view: View) = PickLocationBinding.bind(view)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // One listener instance serves both the adapter and the swipe callback, so clicks and
        // swipes reach the same view model methods by adapter position.
        val placesListener = PlaceListener()
        val adapter = LocationAdapter(placesListener)
        val itemTouchHelper = ItemTouchHelper(SwipeDragCallback(placesListener))

        with(binding) {
            pickLocationLayout.recyclerView.disabledKeyboardListener = true
            pickLocationLayout.recyclerView.initialPaddingBottom =
                resources.getDimensionPixelSize(
                    R.dimen.dp24
                )
            pickLocationLayout.recyclerView.adapter = adapter
            val divider = DividerItemDecoration(
                requireContext(),
                DividerItemDecoration.VERTICAL
            ).apply {
                setDrawable(
                    requireContext()
                        .getDrawableOrThrow(R.drawable.divider_recyclerview_cloud_or_iron_horizontal)
                )
            }
            pickLocationLayout.recyclerView.addItemDecoration(divider)
            itemTouchHelper.attachToRecyclerView(pickLocationLayout.recyclerView)
            viewModel.getItems().observe(viewLifecycleOwner) { places ->
                adapter.submitList(places)
            }

            textInput.setFocusChangedListener(::onPlaceInputFocusChanged)
            // onEach fires the local search on every change, while debounce(300) forwards a value
            // only after 300 ms without a newer one. Typing "Bern" quickly gives four local
            // searches but a single remote search for "Bern".
            viewLifecycleOwner.collectWhenStarted(textInput.textChanges()
                .onEach {
                    viewModel.processLocalSearchQuery(it.toString(), fetchCoordinates = false)
                }
                .debounce(300)) {
                viewModel.processRemoteSearchQuery(
                    it.toString(),
                    fetchCoordinates = false
                )
            }
            viewModel.isLoading.observe(viewLifecycleOwner) { loading ->
                textInput.setLoading(loading)
            }
            // This observer is the only path that closes the dialog with a result.
            viewModel.placeResult.observe(viewLifecycleOwner) { place -> onPlaceSelected(place) }
            textInput.hideKeyboard()
        }
    }

    private fun onPlaceSelected(place: PlaceDto?) {
        // A null emission is ignored, so the dialog stays open.
        place ?: return
        binding.textInput.text = place.displayName
        // The result is keyed by TAG, so only a listener registered under that key receives the
        // chosen place.
        setFragmentResult(TAG, bundleOf(RESULT_SELECTED_PLACE to place))
        dismiss()
    }

    private fun onPlaceInputFocusChanged(view: View, hasFocus: Boolean) {
        // Gaining focus reruns both searches on the current text, or on an empty string when the
        // text is null, so the list refreshes without typing. Losing focus does nothing.
        if (hasFocus) {
            viewModel.processLocalSearchQuery(
                binding.textInput.text ?: "",
                fetchCoordinates = false
            )
            viewModel.processRemoteSearchQuery(
                binding.textInput.text ?: "",
                fetchCoordinates = false
            )
        }
    }

    /**
     * onFavoriteToggled and onLocationSelectedToggle both call toggleFavorite, so either callback
     * toggles the same item.
     */
    inner class PlaceListener : LocationAdapter.Listener {
        override fun onFavoriteToggled(position: Int) {
            viewModel.toggleFavorite(position)
        }

        override fun onLocationSelected(position: Int) {
            viewModel.onPlaceClicked(position)
        }

        override fun onLocationSelectedToggle(index: Int) {
            viewModel.toggleFavorite(index)
        }

        /**
         * A left swipe removes the place at that adapter position through the view model.
         */
        override fun onItemSwipeLeft(position: Int) {
            viewModel.onPlaceDeleted(position)
        }

        override fun onCurrentLocationSelected() {
            // Not applicable
        }

    }

    companion object {

        /**
         * canonicalName is non-null for this top-level class, so the !! does not throw here.
         */
        val TAG: String = AddTileDialog::class.java.canonicalName!!

        fun newInstance() = AddTileDialog()

        private const val RESULT_SELECTED_PLACE = "RESULT_SELECTED_PLACE"
    }
}
