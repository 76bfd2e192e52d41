/*
 * Keeps a flat list of ListItems and draws each one as a loading, trip, header or error row.
 * getItemViewType reports the item type's ordinal, and onCreateViewHolder turns that ordinal back
 * into an ItemType to inflate the matching binding. onBindViewHolder switches on the same type and
 * casts both holder and item. submitItems diffs the old and new lists by itemId, dispatches the
 * changes, then replaces the contents, and the stable ids come from the same itemId.
 */
package bravazo.history

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.binding2.HistoryErrorItemBinding
import app.binding2.HistoryHeaderBinding
import app.binding2.HistoryLoadingBinding
import app.binding2.HistoryPastTripBinding
import app.ui.adapter.ErrorViewHolder
import app.ui.adapter.HeaderViewHolder
import app.ui.adapter.LoadingViewHolder
import app.ui.adapter.TripViewHolder
import connection.listitem.ErrorItem
import connection.listitem.HeaderItem
import connection.listitem.ListItem
import connection.listitem.ListItem.ItemType
import connection.listitem.LoadingItem
import connection.listitem.PastTripItem
import diff.SimpleDiffCallback

internal class HistoryAdapter(private val onClickListener: ClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

	private val items: MutableList<ListItem> = arrayListOf()

	init {
		// Stable ids need itemId to be unique across all rows. Calling this in init is early
		// enough, since RecyclerView only allows it before any observer is registered.
		setHasStableIds(true)
	}

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		val item = items[position]

		// These casts hold because the holder was created from the same item type that
		// getItemViewType reported for this position.
		when (item.type) {
			ItemType.LOADING -> (holder as LoadingViewHolder).bind(item as LoadingItem)
			ItemType.PAST_TRIP -> (holder as TripViewHolder).bind(item as PastTripItem)
			ItemType.HEADER -> (holder as HeaderViewHolder).bind(item as HeaderItem)
			ItemType.ERROR -> (holder as ErrorViewHolder).bind(item as ErrorItem)
		}
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		val layoutInflater = LayoutInflater.from(parent.context)
		// viewType is always an ordinal produced by getItemViewType, so indexing values() gets
		// back the same ItemType.
		return when (ItemType.values()[viewType]) {
			ItemType.LOADING -> {
				val binding = HistoryLoadingBinding.inflate(layoutInflater, parent, false)
				// Loading, trip and error holders receive the click listener so they can report
				// taps and retries; header holders take none.
				LoadingViewHolder(binding, onClickListener)
			}
			ItemType.PAST_TRIP -> {

				val binding = HistoryPastTripBinding.inflate(layoutInflater, parent, false)
				TripViewHolder(binding, onClickListener)
			}
			ItemType.HEADER -> {
				val binding = HistoryHeaderBinding.inflate(layoutInflater, parent, false)
				HeaderViewHolder(binding)
			}
			ItemType.ERROR -> {

				val binding = HistoryErrorItemBinding.inflate(layoutInflater, parent, false)
				ErrorViewHolder(binding, onClickListener)
			}
		}
	}

	fun submitItems(newItems: List<ListItem>) {
		// SimpleDiffCallback is given the old and new lists and itemId as the identity key.
		// Passing false skips move detection, and the diff runs synchronously on the calling
		// thread.
		DiffUtil.calculateDiff(
			SimpleDiffCallback(items, newItems) { listItem -> listItem.itemId }, false
		).dispatchUpdatesTo(this)
		// Existing items are cleared only after the diff, because the callback reads the old list.
		// addAll copies the references, so later changes to the caller's list do not reach the
		// adapter.
		items.clear()
		items.addAll(newItems)
	}

	override fun getItemCount(): Int = items.size

	/**
	 * There is no bounds check, so callers must pass a position below itemCount.
	 */
	fun getItem(position: Int): ListItem {
		return items[position]
	}

	override fun getItemViewType(position: Int): Int {
		return items[position].type.ordinal
	}

	override fun getItemId(position: Int): Long {
		return items[position].itemId
	}

	internal interface ClickListener {
		fun onPastTripClick(pastTripItem: PastTripItem)
		fun onRetry()
		fun onErrorRetry()
	}
}
