/*
 * Shows a paged list of past trips with a date header pinned above the list. The view model is
 * built from the BravaZoManager, and its view state, collected while the view is started, decides
 * which of the list, empty, loading and error views is visible and supplies the adapter's items.
 * Scrolling down until the trailing LoadingItem is on screen asks the view model for the next
 * page, unless touch exploration is on. The pinned header shows the date of the nearest HeaderItem
 * at or above the first visible row. Tapping a trip opens its details, and every retry action
 * calls loadNextPage.
 */
package bravazo.history

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding2.BravaZoHistoryBinding
import app.dates.DateFormats
import app.bravazo.journey.PastTripDetailsFragment
import app.tabs.BaseBindingFragment
import app.ui.helpers.collectWhenStarted
import app.ui.helpers.isAccessibilityTouchExplorationEnabled
import app.common.types.DatePattern
import state.ViewState2
import tracking.AtiTrackingHelper
import connection.listitem.HeaderItem
import connection.listitem.LoadingItem
import connection.listitem.PastTripItem
import ch.sbb.mobile.android.vnext.common.atinternet.screens.BravaZoPastTripListScreen
import ch.sbb.mobile.android.vnext.featureeasyride.BravaZoManager
import ch.sbb.mobile.android.vnext.featureeasyride.R

class BravaZoHistoryFragment : BaseBindingFragment<BravaZoHistoryBinding>(R.layout.fragment_easy_ride_history) {

	/**
	 * viewModels creates the view model through this factory on first access and keeps that
	 * instance for the fragment's lifetime.
	 */
	private val viewModel: BravaZoHistoryViewModel by viewModels {
		BravaZoHistoryViewModel.ViewModelFactory(BravaZoManager.get(requireContext()))
	}

	override fun onResume() {
		super.onResume()
		// Tracked in onResume, so the screen is reported each time it comes back to the
		// foreground, not only when it is first created.
		AtiTrackingHelper.get(requireContext()).trackScreen(BravaZoPastTripListScreen)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		// The view model learns at start whether touch exploration is on, which is the same
		// condition that turns off scroll-triggered paging below.
		viewModel.setRefreshing(requireContext().isAccessibilityTouchExplorationEnabled())

		// The pull-to-refresh spinner is not cleared here; the state collector below clears it
		// once any state other than Empty arrives.
		binding.swipeRefreshLayout.setOnRefreshListener {
			viewModel.refresh()
		}
		val linearLayoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
		binding.historyRecyclerView.layoutManager = linearLayoutManager
		val adapter = HistoryAdapter(onClickListener = AdapterClickListener())
		binding.historyRecyclerView.adapter = adapter
		// One listener drives both paging and the pinned header. RecyclerView also calls
		// onScrolled with a dy of 0 after a layout change, so both checks run again when new items
		// arrive.
		binding.historyRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
			override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
				maybeLoadMore(dy)
				updateStickyHeader()
			}

			private fun maybeLoadMore(dy: Int) {
				// An empty adapter has no position to look up, and getItem would throw.
				if (adapter.itemCount == 0) {
					return
				}
				// no automatic paging while touch exploration is on
				if (requireContext().isAccessibilityTouchExplorationEnabled()) {
					return
				}
				// Because dy >= 0 includes zero, a layout pass that leaves the LoadingItem visible
				// can request a page, while scrolling up never does. The call is repeated on every
				// scroll event for as long as the LoadingItem stays visible.
				if (dy >= 0 && loadingIsAtEnd()) {
					viewModel.loadNextPage()
				}
			}

			private fun loadingIsAtEnd(): Boolean {
				// Only the last visible row is checked. For example, with 20 trips and the loading
				// row at index 20, paging starts when position 20 appears.
				val lastViewItem = adapter.getItem(linearLayoutManager.findLastVisibleItemPosition())
				return lastViewItem is LoadingItem
			}

			private fun updateStickyHeader() {
				if (adapter.itemCount == 0) {
					return
				}
				// walk back from the first visible item to the header of its section
				var firstVisibleItemId = linearLayoutManager.findFirstVisibleItemPosition()
				// This relies on a HeaderItem sitting at or above the first visible row. For
				// example, if the first visible position is 5 and the section header is at 3, the
				// loop stops at 3.
				while (adapter.getItem(firstVisibleItemId) !is HeaderItem) {
					--firstVisibleItemId
				}
				val firstVisibleItem = adapter.getItem(firstVisibleItemId) as HeaderItem
				val date = firstVisibleItem.date
				binding.stickyHeader.text = DateFormats.formatDateLocalized(
					date,
					DatePattern.PATTERN_WEEKDAY_LONG_DAY_MONTH_YEAR,
					binding.root.context
				)
			}

			// The header is set again when scrolling comes to rest, so it matches the final
			// position after a fling.
			override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					updateStickyHeader()
				}
			}
		})

		viewLifecycleOwner.collectWhenStarted(viewModel.viewState) { viewState ->
			if (viewState !is ViewState2.Empty) {
				binding.swipeRefreshLayout.isRefreshing = false
			}
			// The header is shown only when there is data and the list is not empty; an empty list
			// shows emptyView instead.
			binding.stickyHeader.visibility = if (viewState is ViewState2.WithData && viewState.data.isNotEmpty()) View.VISIBLE else View.GONE
			binding.historyRecyclerView.visibility = if (viewState is ViewState2.WithData) View.VISIBLE else View.GONE
			// Items are submitted for any state that carries data, not only WithData.
			viewState.dataOrNull()?.let { adapter.submitItems(it) }
			binding.emptyView.visibility = if (viewState is ViewState2.WithData && viewState.data.isNotEmpty() == false) View.VISIBLE else View.GONE
			binding.loadingView.visibility = if (viewState is ViewState2.Empty) View.VISIBLE else View.GONE
			binding.errorView.visibility = if (viewState is ViewState2.Failure) View.VISIBLE else View.GONE
			if (viewState is ViewState2.Failure) {
				// The error view's retry calls loadNextPage, the same action as the adapter's
				// retry rows.
				binding.errorView.showError(viewState.exception.toUiError()) {
					viewModel.loadNextPage()
				}
			}
		}
	}

	override fun createBinding(view: View) = BravaZoHistoryBinding.bind(view)

	override fun getScreenTag(): String = canonicalName()

	/**
	 * Receives the adapter's row callbacks. onRetry and onErrorRetry both request the next page.
	 */
	private inner class AdapterClickListener : HistoryAdapter.ClickListener {

		override fun onPastTripClick(pastTripItem: PastTripItem) {
			// Opens the details for this journey id under PastTripDetailsFragment.TAG and passes
			// binding.header in the view list.
			showFragment(
				PastTripDetailsFragment.create(pastTripItem.journey.id),
				PastTripDetailsFragment.TAG,
				true,
				listOf(binding.header)
			)
		}

		override fun onRetry() {
			viewModel.loadNextPage()
		}

		override fun onErrorRetry() {
			viewModel.loadNextPage()
		}
	}

	companion object {

		/**
		 * A named top-level class always has a canonical name, so the !! cannot fail here. The
		 * value doubles as the screen tag.
		 */
		private val CLASS_NAME = BravaZoHistoryFragment::class.java.canonicalName!!

		fun canonicalName(): String = CLASS_NAME

		fun newInstance() = BravaZoHistoryFragment()
	}
}
